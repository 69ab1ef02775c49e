/*
 * Runs the whole program on one thread: an endless loop reads MainCanvas.state and runs the screen
 * for that value, 0 to 4. Splash and title screens are stepped and drawn here frame by frame.
 * Intro, gift box and game screens run their own methods until they return. The gift box and game
 * screens first get record 1 of a record store, or null when that store is absent. After each
 * screen returns, the outer loop flushes the canvas and paces itself to about 30 ms per pass
 * before it reads the state again.
 */
package core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Runnable that MainCanvas starts on its own thread, given the canvas and the off-screen Graphics
 * taken after the switch to full-screen mode.
 */
public final class GameLoop implements Runnable {
    private MainCanvas canvas;
    private Graphics graphics;

    public GameLoop(MainCanvas canvas, Graphics g) {
        this.canvas = canvas;
        graphics = g;
    }

    /**
     * Never returns. If a screen leaves canvas.state unchanged, the same case runs again on the
     * next pass. Within this method only title entry 1 changes the state, setting it to 3.
     */
    public final void run() {
        while (true) {
            // The start time is taken before the state's work, so the pacing at the end counts the
            // whole pass, screen included.
            long startTime = System.currentTimeMillis();
            switch (canvas.state) {
                case 0:
                    // A new SplashScreen is built each time state 0 is entered; update() advances
                    // it and its finished flag ends this loop.
                    SplashScreen splashScreen = new SplashScreen(canvas, graphics);
                    while (!splashScreen.finished) {
                        long time = System.currentTimeMillis();
                        splashScreen.update();
                        // soundOn picks cursor frame 0 at 50 px below the menu background's top,
                        // or frame 1 at 64 px, both 22 px in from its left edge.
                        if (splashScreen.soundOn) {
                            splashScreen.cursor.setFrame(0);
                            splashScreen.cursor.setPosition(splashScreen.menuBackground.getX() + 22, splashScreen.menuBackground.getY() + 50);
                        } else {
                            splashScreen.cursor.setFrame(1);
                            splashScreen.cursor.setPosition(splashScreen.menuBackground.getX() + 22, splashScreen.menuBackground.getY() + 64);
                        }
                        // Clears the full canvas to white, then paints the background before the
                        // cursor so the cursor lands on top.
                        splashScreen.graphics.setColor(255, 255, 255);
                        splashScreen.graphics.fillRect(0, 0, splashScreen.canvas.getWidth(), splashScreen.canvas.getHeight());
                        splashScreen.menuBackground.paint(splashScreen.graphics);
                        splashScreen.cursor.paint(splashScreen.graphics);
                        splashScreen.canvas.flushGraphics();
                        // Frame pacing: a frame that took 12 ms sleeps 18 ms, giving about 30 ms
                        // per frame; a frame of 30 ms or more does not sleep.
                        long elapsed = System.currentTimeMillis() - time;
                        if (elapsed < 30) {
                            GameUtil.sleep((int) (30 - elapsed));
                        }
                    }
                    break;
                case 1:
                    // The intro runs to completion on this thread before the outer loop goes on.
                    new IntroScreen(canvas, graphics).run();
                    break;
                case 2:
                    // The title loop runs until exiting is set, either by entry 1 or, briefly,
                    // around the credits.
                    TitleScreen titleScreen = new TitleScreen(canvas, graphics);
                    while (!titleScreen.exiting) {
                        long time = System.currentTimeMillis();
                        try {
                            // getKeyStates consumes the pending key, so each press is handled in
                            // exactly one frame. -5 and KEY_NUM5 confirm, -4/KEY_NUM6 and
                            // -3/KEY_NUM4 step the entry, and -2/KEY_NUM8 and -1/KEY_NUM2 only act
                            // before the menu has started.
                            switch (titleScreen.canvas.getKeyStates()) {
                                case -5:
                                case Canvas.KEY_NUM5:
                                    // State 0 means the menu has not started, so a confirm key
                                    // calls start() instead of acting on an entry.
                                    if (titleScreen.state != 0) {
                                        // A selectedEntry outside 1..5 matches no case and the
                                        // press does nothing.
                                        switch (titleScreen.selectedEntry) {
                                            case 1:
                                                // Entry 1 ends the title loop and sets state 3, so
                                                // the outer loop runs the gift box case next;
                                                // System.gc() is requested before that screen is
                                                // built.
                                                titleScreen.exiting = true;
                                                titleScreen.canvas.state = 3;
                                                System.gc();
                                                break;
                                            case 2:
                                                // Entry 2 toggles the sound: volume 0 while off,
                                                // 100 while on. While off, entries are shown
                                                // through soundOffSequences instead of by the raw
                                                // selectedEntry.
                                                if (!titleScreen.soundOff) {
                                                    titleScreen.soundOff = true;
                                                    MainCanvas.setVolume(0);
                                                    titleScreen.titleMenu.setSequence(titleScreen.soundOffSequences[titleScreen.selectedEntry - 1]);
                                                    break;
                                                } else {
                                                    titleScreen.soundOff = false;
                                                    MainCanvas.setVolume(100);
                                                    titleScreen.titleMenu.setSequence(titleScreen.selectedEntry);
                                                    break;
                                                }
                                            case 3:
                                                titleScreen.exiting = true;
                                                // exiting stays true while the credits scroll and is
                                                // cleared once scrollCredits returns, so the while
                                                // test sees false and the title loop carries on.
                                                CreditsScreen creditsScreen = new CreditsScreen(titleScreen.canvas, titleScreen.graphics);
                                                creditsScreen.scrollCredits();
                                                titleScreen.exiting = false;
                                                break;
                                            case 4:
                                                GameUtil.resetProgress();
                                                break;
                                            case 5:
                                                GameMidlet.instance.quit();
                                                break;
                                        }
                                        break;
                                    } else {
                                        titleScreen.start();
                                        break;
                                    }
                                case -4:
                                case Canvas.KEY_NUM6:
                                    if (titleScreen.state != 0) {
                                        // selectedEntry wraps within 1..5 in both
                                        // directions. Because soundOffSequences is indexed by
                                        // selectedEntry - 1, it must hold at least five entries.
                                        titleScreen.selectedEntry++;
                                        if (titleScreen.selectedEntry > 5) {
                                            titleScreen.selectedEntry = 1;
                                        }
                                        if (titleScreen.soundOff) {
                                            titleScreen.titleMenu.setSequence(titleScreen.soundOffSequences[titleScreen.selectedEntry - 1]);
                                            break;
                                        } else {
                                            // With sound on, the sequence index equals the entry,
                                            // e.g. entry 3 shows sequence 3.
                                            titleScreen.titleMenu.setSequence(titleScreen.selectedEntry);
                                            break;
                                        }
                                    } else {
                                        titleScreen.start();
                                        break;
                                    }
                                case -3:
                                case Canvas.KEY_NUM4:
                                    if (titleScreen.state != 0) {
                                        // Worked wrap: from entry 1, a left press gives 0, which
                                        // becomes 5.
                                        titleScreen.selectedEntry--;
                                        if (titleScreen.selectedEntry <= 0) {
                                            titleScreen.selectedEntry = 5;
                                        }
                                        if (titleScreen.soundOff) {
                                            titleScreen.titleMenu.setSequence(titleScreen.soundOffSequences[titleScreen.selectedEntry - 1]);
                                            break;
                                        } else {
                                            titleScreen.titleMenu.setSequence(titleScreen.selectedEntry);
                                            break;
                                        }
                                    } else {
                                        titleScreen.start();
                                        break;
                                    }
                                case -2:
                                case Canvas.KEY_NUM8:
                                    if (titleScreen.state == 0) {
                                        titleScreen.start();
                                        break;
                                    }
                                    break;
                                case -1:
                                case Canvas.KEY_NUM2:
                                    if (titleScreen.state == 0) {
                                        titleScreen.start();
                                        break;
                                    }
                                    break;
                            }
                            // Drawn back to front: map, fish, crab, logo, then the menu on top.
                            titleScreen.titleMap.paint(titleScreen.graphics, 0, 0, 30L);
                            for (int i = 0; i < titleScreen.fish.size(); i++) {
                                ((Character) titleScreen.fish.elementAt(i)).paint(titleScreen.graphics, false, true);
                            }

                            titleScreen.frame++;
                            // The crab walks 1 px per frame toward crabTargetX. The new x is
                            // applied only by setPosition below.
                            int x = titleScreen.crab.getX();
                            if (x > titleScreen.crabTargetX) {
                                x--;
                            } else if (x < titleScreen.crabTargetX) {
                                x++;
                            }
                            // On arrival, crabPause counts the pause down, and crabResting holds
                            // the crab still. When it runs out, a new target in 10..200 and a new
                            // pause are drawn.
                            if (x == titleScreen.crabTargetX) {
                                titleScreen.crabPause--;
                                titleScreen.crabResting = true;
                                if (titleScreen.crabPause <= 0) {
                                    titleScreen.crabResting = false;
                                    titleScreen.crabPause = GameUtil.random(0, 30);
                                    titleScreen.crabTargetX = GameUtil.random(10, 200);
                                    // Facing follows the new target: unmirrored when it lies right
                                    // of x, mirrored when it is left of x or equal to it.
                                    if (titleScreen.crabTargetX > x) {
                                        titleScreen.crab.setTransform(Sprite.TRANS_NONE);
                                    } else {
                                        titleScreen.crab.setTransform(Sprite.TRANS_MIRROR);
                                    }
                                }
                            }
                            // A resting crab sits at y 280. A walking one bobs 2 px: frame % 6 of
                            // 0..2 puts it at y 282 and 3..5 at y 280, e.g. frame 7 gives 1, so
                            // 282.
                            if (titleScreen.crabResting) {
                                titleScreen.crab.setPosition(x, 280);
                            } else if (titleScreen.frame % 6 > 2) {
                                titleScreen.crab.setPosition(x, 280);
                            } else {
                                titleScreen.crab.setPosition(x, 282);
                            }
                            titleScreen.crab.paint(titleScreen.graphics);
                            titleScreen.logo.paint(titleScreen.graphics);
                            titleScreen.titleMenu.paint(titleScreen.graphics);
                            // tick counts 1, 2, 3, 4; at 4 it returns to 0 after reset() is called
                            // on logo and menu, so those calls come once every four frames.
                            titleScreen.tick++;
                            if (titleScreen.tick > 3) {
                                titleScreen.logo.reset();
                                titleScreen.titleMenu.reset();
                                titleScreen.tick = 0;
                            }
                            // The clip goes back to a fixed 240x320 area, the default view size in
                            // MainCanvas, before the flush and the next frame.
                            titleScreen.graphics.setClip(0, 0, 240, 320);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        titleScreen.canvas.flushGraphics();
                        long elapsed = System.currentTimeMillis() - time;
                        if (elapsed < 30) {
                            GameUtil.sleep((int) (30 - elapsed));
                        } else {
                            // A frame of 30 ms or more still sleeps 1 ms before the next one.
                            GameUtil.sleep(1);
                        }
                    }
                    break;
                case 3:
                    try {
                        // Record store names are matched exactly: this case reads "fishDate",
                        // while the game case reads "fishdata".
                        if (!GameUtil.recordExists("fishDate")) {
                            // With no store, the gift box screen gets null data.
                            new GiftBoxScreen(canvas, graphics, null).runLoop();
                            break;
                        } else {
                            // Opened without create. Only record 1 is read, and the finally closes
                            // the store even if getRecord throws, so the screen starts with the
                            // store already closed.
                            RecordStore recordStore = RecordStore.openRecordStore("fishDate", false);
                            if (recordStore.getNumRecords() > 0) {
                                byte[] data;
                                try {
                                    data = recordStore.getRecord(1);
                                } finally {
                                    recordStore.closeRecordStore();
                                }
                                new GiftBoxScreen(canvas, graphics, data).runLoop();
                                break;
                            } else {
                                // A store with no records is closed and no screen runs; the state
                                // is unchanged, so the next pass comes back here.
                                recordStore.closeRecordStore();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A record store failure is printed and the pass ends with the state
                        // unchanged.
                        e.printStackTrace();
                        break;
                    }
                case 4:
                    try {
                        if (!GameUtil.recordExists("fishdata")) {
                            // With no save store, a message is logged and GameState starts with
                            // null data.
                            System.out.println("沒存檔");
                            new GameState(canvas, graphics, null).run();
                            break;
                        } else {
                            // Same read as the gift box case: only record 1, and the store is
                            // closed before GameState runs.
                            RecordStore recordStore = RecordStore.openRecordStore("fishdata", false);
                            if (recordStore.getNumRecords() > 0) {
                                byte[] data;
                                try {
                                    data = recordStore.getRecord(1);
                                } finally {
                                    recordStore.closeRecordStore();
                                }
                                new GameState(canvas, graphics, data).run();
                                break;
                            } else {
                                recordStore.closeRecordStore();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
            // Flushes the off-screen buffer after the state's work, then paces the pass to 30 ms,
            // sleeping at least 1 ms. A state with no case, such as 5, does only this on each
            // pass.
            canvas.flushGraphics();
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 30) {
                GameUtil.sleep((int) (30 - elapsed));
            } else {
                GameUtil.sleep(1);
            }
        }
    }
}
