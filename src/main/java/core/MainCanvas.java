/*
 * Provides the full-screen canvas the game draws on, plus the input and sound settings the screens
 * read. Construction loads settings from the "/set" resource, shows the canvas in full-screen mode
 * and starts GameLoop on a new thread with its off-screen Graphics. Key events store only the
 * latest raw code. getKeyStates hands that code to the loop once, translated per keyMapMode, and
 * readAction turns it into small action numbers. Volume is a static value that setVolume keeps
 * within 0..100.
 */
package core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.KeyHandler;

public final class MainCanvas extends GameCanvas implements KeyHandler {
    private static Display display;
    private Graphics graphics;
    /**
     * Screen number read by GameLoop on every pass; GameLoop handles values 0 to 4.
     */
    public int state = 0;
    /**
     * One-slot key buffer where 0 means none: a newer press overwrites an unread one, so only the
     * last key since the previous poll is seen.
     */
    private int pendingKey;
    /**
     * Shared by every screen through the static accessors; it starts at 52.
     */
    static int soundVolume = 52;
    /**
     * Chooses the code table in getKeyStates. Values 0 to 4 have tables; any other value uses only
     * the keypad pass-through.
     */
    private int keyMapMode = 0;
    /**
     * Defaults that apply unless "/set" overrides them.
     */
    public static int viewWidth = 240;
    public static int viewHeight = 320;
    public String[] menuNames = {"DEFAULT"};
    public String[] itemNames = {"DEFAULT"};
    public int gradientTopRed = 162;
    public int gradientTopGreen = 71;
    public int gradientTopBlue = 16;
    public int gradientBottomRed = 29;
    public int gradientBottomGreen = 14;
    public int gradientBottomBlue = 6;
    /**
     * Canvas size read after the full-screen switch in the constructor.
     */
    public static int canvasWidth;
    private static int canvasHeight;

    public MainCanvas(Display display) {
        super(false);
        MainCanvas.display = display;
        state = 0;
        // Settings load before the display switch and before the loop thread starts, so
        // keyMapMode, view size and gradient are already in place.
        loadSettings();
        display.setCurrent(this);
        // Sizes and graphics are taken after switching to full-screen mode, so they cover the
        // whole display: the switch gives the canvas a new off-screen buffer.
        setFullScreenMode(true);
        graphics = getGraphics();
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        new Thread(new GameLoop(this, graphics)).start();
    }

    private void loadSettings() {
        InputStream stream = getClass().getResourceAsStream("/set");
        // No resource: every setting keeps its field default.
        if (stream == null) {
            return;
        }

        // The read order must match the "/set" file exactly: flag, key map mode, view width and
        // height, two name lists each preceded by its count, then the credits gradient's top and
        // bottom colours.
        DataInputStream dataStream = new DataInputStream(stream);
        try {
            // leading flag is not used
            dataStream.readBoolean();
            keyMapMode = dataStream.readInt();
            viewWidth = dataStream.readInt();
            viewHeight = dataStream.readInt();

            int menuCount = dataStream.readInt();
            menuNames = new String[menuCount];
            for (int i = 0; i < menuCount; i++) {
                menuNames[i] = dataStream.readUTF();
            }

            int itemCount = dataStream.readInt();
            itemNames = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                itemNames[i] = dataStream.readUTF();
            }

            gradientTopRed = dataStream.readInt();
            gradientTopGreen = dataStream.readInt();
            gradientTopBlue = dataStream.readInt();
            gradientBottomRed = dataStream.readInt();
            gradientBottomGreen = dataStream.readInt();
            gradientBottomBlue = dataStream.readInt();

            stream.close();
            dataStream.close();
        } catch (IOException e) {
            System.err.println("read screen size error!!");
            e.printStackTrace();
        }
    }

    // Translates device-specific key codes into the common set, depending on keyMapMode.
    public final synchronized int getKeyStates() {
        // Takes and clears the pending key under the same lock as keyPressed, so a second call in
        // the same frame returns 0.
        int key = pendingKey;
        pendingKey = 0;
        if (keyMapMode == 0) {
            switch (key) {
                case -7:
                    return -7;
                case -6:
                    return -6;
                case -5:
                    return -5;
                case -4:
                    return -4;
                case -3:
                    return -3;
                case -2:
                    return -2;
                case -1:
                    return -1;
            }
        } else if (keyMapMode == 1) {
            // Mode 1 remaps codes: raw -6 becomes -2, -5 becomes -4, -2 becomes -3, and -22, -21,
            // -20 become -7, -6, -5.
            switch (key) {
                case -22:
                    return -7;
                case -21:
                    return -6;
                case -20:
                    return -5;
                case -6:
                    return -2;
                case -5:
                    return -4;
                case -2:
                    return -3;
                case -1:
                    return -1;
            }
        } else if (keyMapMode == 2) {
            switch (key) {
                case -22:
                    return -7;
                case -21:
                    return -6;
                case -5:
                    return -5;
                case -4:
                    return -4;
                case -3:
                    return -3;
                case -2:
                    return -2;
                case -1:
                    return -1;
            }
        } else if (keyMapMode == 3) {
            // Mode 3 only swaps -7 and -6.
            switch (key) {
                case -7:
                    return -6;
                case -6:
                    return -7;
                case -5:
                    return -5;
                case -4:
                    return -4;
                case -3:
                    return -3;
                case -2:
                    return -2;
                case -1:
                    return -1;
            }
        } else if (keyMapMode == 4) {
            switch (key) {
                case -11:
                    return -7;
                case -10:
                    return -6;
                case -5:
                    return -5;
                case -4:
                    return -4;
                case -3:
                    return -3;
                case -2:
                    return -2;
                case -1:
                    return -1;
            }
        }

        // Codes that no mode table matched end up here and come back unchanged, since every
        // branch, default included, returns the code itself; e.g. mode 1 with raw -3 returns -3.
        switch (key) {
            case Canvas.KEY_POUND:
                return Canvas.KEY_POUND;
            case Canvas.KEY_NUM0:
                return Canvas.KEY_NUM0;
            case Canvas.KEY_NUM1:
                return Canvas.KEY_NUM1;
            case Canvas.KEY_NUM2:
                return Canvas.KEY_NUM2;
            case Canvas.KEY_NUM3:
                return Canvas.KEY_NUM3;
            case Canvas.KEY_NUM4:
                return Canvas.KEY_NUM4;
            case Canvas.KEY_NUM5:
                return Canvas.KEY_NUM5;
            case Canvas.KEY_NUM6:
                return Canvas.KEY_NUM6;
            case Canvas.KEY_NUM7:
                return Canvas.KEY_NUM7;
            case Canvas.KEY_NUM8:
                return Canvas.KEY_NUM8;
            case Canvas.KEY_NUM9:
                return Canvas.KEY_NUM9;
            case Canvas.KEY_STAR:
                return Canvas.KEY_STAR;
            default:
                return key;
        }
    }

    protected final synchronized void keyPressed(int i) {
        pendingKey = i;
    }

    /**
     * A held key stores its code again, so it is also seen on later frames.
     */
    protected final synchronized void keyRepeated(int i) {
        pendingKey = i;
    }

    /**
     * A release leaves the pending key in place; only getKeyStates, readAction or clearKey empties
     * it.
     */
    protected final void keyReleased(int i) {
    }

    public static boolean setVolume(int volume) {
        // Values outside 0..100, such as 101, return false and leave the volume unchanged; 0 and
        // 100 are accepted.
        if (volume > 100 || volume < 0) {
            return false;
        }
        soundVolume = volume;
        return true;
    }

    public static int getVolume() {
        return soundVolume;
    }

    public final int readAction() {
        // Consumes the key like getKeyStates, then maps it: -5 to 8, -4 or KEY_NUM6 to 5, -3 or
        // KEY_NUM4 to 2, -2 or KEY_NUM8 to 6, -1 or KEY_NUM2 to 1. -7 and -6 pass through, and
        // anything else, KEY_NUM5 included, gives 0.
        switch (getKeyStates()) {
            case -7:
                return -7;
            case -6:
                return -6;
            case -5:
                return 8;
            case -4:
            case Canvas.KEY_NUM6:
                return 5;
            case -3:
            case Canvas.KEY_NUM4:
                return 2;
            case -2:
            case Canvas.KEY_NUM8:
                return 6;
            case -1:
            case Canvas.KEY_NUM2:
                return 1;
            default:
                return 0;
        }
    }

    public final void clearKey() {
        // Drops an unread press without returning it.
        pendingKey = 0;
    }
}
