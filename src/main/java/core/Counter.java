package core;

import java.io.DataInputStream;

public final class Counter {
    int ammoLeft;
    
    public Counter(final int value) {
        this.ammoLeft = value;
    }
    
    /**
     * On a read failure, ammoLeft stays 0.
     */
    public Counter(final DataInputStream dataInputStream) {
        try {
            this.ammoLeft = dataInputStream.readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
