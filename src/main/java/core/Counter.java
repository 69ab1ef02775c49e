/*
 * Holds one count of items left, set from a given value or read as a single int from a data
 * stream.
 */
package core;

import java.io.DataInputStream;

public final class Counter {
    int itemsLeft;
    
    public Counter(final int value) {
        this.itemsLeft = value;
    }
    
    /**
     * On a read failure, itemsLeft stays 0.
     */
    public Counter(final DataInputStream dataInputStream) {
        try {
            this.itemsLeft = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
