package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Runs on its own thread and never returns. Each pass dispatches on canvas.state, and the screens
 * for states 0 and 2 run their own frame loops inside a single pass.
 */
public final class GameLoop implements Runnable {
    private MainCanvas canvas;
    private Graphics graphics;

    public GameLoop(MainCanvas canvas2, Graphics g) {
        this.canvas = canvas2;
        graphics = g;
    }

    public final void run() {
        while (true) {
            long startTime = System.currentTimeMillis();
            switch (canvas.state) {
                case 0:
                    SplashScreen splashScreen = new SplashScreen(canvas, graphics);
                    while (!splashScreen.finished) {
                        long time = System.currentTimeMillis();
                        splashScreen.update();
                        // The two menu rows sit 14 px apart (y+50 and y+64), and the cursor also
                        // changes frame with the selection.
                        if (splashScreen.selected) {
                            splashScreen.cursor.setFrame(0);
                            splashScreen.cursor.setPosition(splashScreen.menuBackground.getX() + 22, splashScreen.menuBackground.getY() + 50);
                        } else {
                            splashScreen.cursor.setFrame(1);
                            splashScreen.cursor.setPosition(splashScreen.menuBackground.getX() + 22, splashScreen.menuBackground.getY() + 64);
                        }
                        // The whole canvas is cleared to white first, so nothing from the previous
                        // frame shows around the menu background.
                        splashScreen.graphics.setColor(255, 255, 255);
                        splashScreen.graphics.fillRect(0, 0, splashScreen.canvas.getWidth(), splashScreen.canvas.getHeight());
                        splashScreen.menuBackground.paint(splashScreen.graphics);
                        splashScreen.cursor.paint(splashScreen.graphics);
                        splashScreen.canvas.flushGraphics();
                        // Pads each frame to 30 ms, so a 12 ms frame sleeps 18 ms. A frame of 30
                        // ms or more goes straight on with no sleep.
                        long elapsed = System.currentTimeMillis() - time;
                        if (elapsed < 30) {
                            GameUtil.sleep((int) (30 - elapsed));
                        }
                    }
                    break;
                case 1:
                    new IntroScreen(canvas, graphics).run();
                    break;
                case 2:
                    TitleScreen titleScreen = new TitleScreen(canvas, graphics);
                    while (!titleScreen.exiting) {
                        long time2 = System.currentTimeMillis();
                        try {
                            TitleScreen titleScreen2 = titleScreen;
                            // getKeyStates consumes the pending key, so each press is handled in
                            // exactly one frame. -5 and 53 (KEY_NUM5) confirm, -4/54 and -3/52
                            // step the entry, and -2/56 and -1/50 only act before the menu has
                            // started.
                            switch (titleScreen2.canvas.getKeyStates()) {
                                case -5:
                                case 53:
                                    // State 0 means the menu has not started yet, so any of these
                                    // keys only calls start().
                                    if (titleScreen2.state != 0) {
                                        switch (titleScreen2.phase) {
                                            case 1:
                                                // exiting ends this loop and state 3 makes the next
                                                // pass load the "fishDate" record. gc requests a
                                                // collection before that screen is built.
                                                titleScreen2.exiting = true;
                                                titleScreen2.canvas.state = 3;
                                                System.gc();
                                                break;
                                            case 2:
                                                // Entry 2 toggles demo mode, and volume goes with
                                                // it: 0 while on, 100 while off. While on, entries
                                                // are selected through itemOrder instead of by the
                                                // raw phase.
                                                if (!titleScreen2.demoMode) {
                                                    titleScreen2.demoMode = true;
                                                    MainCanvas.setVolume(0);
                                                    titleScreen2.titleMenu.setSequence(titleScreen2.itemOrder[titleScreen2.phase - 1]);
                                                    break;
                                                } else {
                                                    titleScreen2.demoMode = false;
                                                    MainCanvas.setVolume(100);
                                                    titleScreen2.titleMenu.setSequence(titleScreen2.phase);
                                                    break;
                                                }
                                            case 3:
                                                titleScreen2.exiting = true;
                                                // The credits run inline and block this loop.
                                                // exiting is set back to false so the title loop
                                                // carries on when they return.
                                                CreditsScreen creditsScreen = new CreditsScreen(titleScreen2.canvas, titleScreen2.graphics);
                                                creditsScreen.scrollCredits();
                                                titleScreen2.exiting = false;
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
                                        titleScreen2.start();
                                        break;
                                    }
                                case -4:
                                case 54:
                                    if (titleScreen2.state != 0) {
                                        // phase wraps within 1..5 in both directions. Because
                                        // itemOrder is indexed by phase - 1, it must hold at least
                                        // five entries.
                                        titleScreen2.phase++;
                                        if (titleScreen2.phase > 5) {
                                            titleScreen2.phase = 1;
                                        }
                                        if (titleScreen2.demoMode) {
                                            titleScreen2.titleMenu.setSequence(titleScreen2.itemOrder[titleScreen2.phase - 1]);
                                            break;
                                        } else {
                                            titleScreen2.titleMenu.setSequence(titleScreen2.phase);
                                            break;
                                        }
                                    } else {
                                        titleScreen2.start();
                                        break;
                                    }
                                case -3:
                                case 52:
                                    if (titleScreen2.state != 0) {
                                        titleScreen2.phase--;
                                        if (titleScreen2.phase <= 0) {
                                            titleScreen2.phase = 5;
                                        }
                                        if (titleScreen2.demoMode) {
                                            titleScreen2.titleMenu.setSequence(titleScreen2.itemOrder[titleScreen2.phase - 1]);
                                            break;
                                        } else {
                                            titleScreen2.titleMenu.setSequence(titleScreen2.phase);
                                            break;
                                        }
                                    } else {
                                        titleScreen2.start();
                                        break;
                                    }
                                case -2:
                                case 56:
                                    if (titleScreen2.state == 0) {
                                        titleScreen2.start();
                                        break;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (titleScreen2.state == 0) {
                                        titleScreen2.start();
                                        break;
                                    }
                                    break;
                            }
                            titleScreen2.titleMap.paint(titleScreen2.graphics, 0, 0, 30L);
                            for (int i = 0; i < titleScreen2.items.size(); i++) {
                                ((Character) titleScreen2.items.elementAt(i)).paint(titleScreen2.graphics, false, true);
                            }

                            titleScreen2.frame++;
                            // The crab walks 1 px per frame toward crabX. The new x is applied
                            // only by setPosition below.
                            int x = titleScreen2.crab.getX();
                            if (x > titleScreen2.crabX) {
                                x--;
                            } else if (x < titleScreen2.crabX) {
                                x++;
                            }
                            // On arrival, crabY works as a countdown pause, and menuShown holds
                            // the crab still. When it runs out, a new target in 10..200 and a new
                            // pause are drawn.
                            if (x == titleScreen2.crabX) {
                                titleScreen2.crabY--;
                                titleScreen2.menuShown = true;
                                if (titleScreen2.crabY <= 0) {
                                    titleScreen2.menuShown = false;
                                    titleScreen2.crabY = GameUtil.random(0, 30);
                                    titleScreen2.crabX = GameUtil.random(10, 200);
                                    // Faces the crab toward the new target, compared with where it
                                    // stands now.
                                    if (titleScreen2.crabX > x) {
                                        titleScreen2.crab.setTransform(0);
                                    } else {
                                        titleScreen2.crab.setTransform(2);
                                    }
                                }
                            }
                            // While walking, y alternates between 280 and 282 every three frames
                            // (frame % 6 of 3..5 gives 280), so the crab bobs.
                            if (titleScreen2.menuShown) {
                                titleScreen2.crab.setPosition(x, 280);
                            } else if (titleScreen2.frame % 6 > 2) {
                                titleScreen2.crab.setPosition(x, 280);
                            } else {
                                titleScreen2.crab.setPosition(x, 282);
                            }
                            titleScreen2.crab.paint(titleScreen2.graphics);
                            titleScreen2.logo.paint(titleScreen2.graphics);
                            titleScreen2.titleMenu.paint(titleScreen2.graphics);
                            titleScreen2.tick++;
                            // tick runs 1 to 4, so logo and titleMenu are reset every fourth
                            // frame.
                            if (titleScreen2.tick > 3) {
                                titleScreen2.logo.reset();
                                titleScreen2.titleMenu.reset();
                                titleScreen2.tick = 0;
                            }
                            // Restores the full 240x320 clip in case a paint call above narrowed
                            // it.
                            titleScreen2.graphics.setClip(0, 0, 240, 320);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        titleScreen.canvas.flushGraphics();
                        long elapsed2 = System.currentTimeMillis() - time2;
                        if (elapsed2 < 30) {
                            GameUtil.sleep((int) (30 - elapsed2));
                        } else {
                            GameUtil.sleep(1);
                        }
                    }
                    break;
                case 3:
                    try {
                        // With no record, GiftBoxScreen gets null. "fishDate" here and "fishdata"
                        // in state 4 are separate stores, because record store names are
                        // case-sensitive.
                        if (!GameUtil.recordExists("fishDate")) {
                            new GiftBoxScreen(canvas, graphics, null).runLoop();
                            break;
                        } else {
                            RecordStore recordStore = RecordStore.openRecordStore("fishDate", false);
                            if (recordStore.getNumRecords() > 0) {
                                // Record store IDs start at 1, so this is the first record ever
                                // added.
                                byte[] data;
                                try {
                                    data = recordStore.getRecord(1);
                                } finally {
                                    recordStore.closeRecordStore();
                                }
                                new GiftBoxScreen(canvas, graphics, data).runLoop();
                                break;
                            } else {
                                // If the store exists but is empty, no screen runs and state is
                                // not changed here, so the next pass tries this case again.
                                recordStore.closeRecordStore();
                                break;
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                case 4:
                    try {
                        if (!GameUtil.recordExists("fishdata")) {
                            System.out.println("沒存檔");
                            new GameState(canvas, graphics, null).run();
                            break;
                        } else {
                            RecordStore recordStore2 = RecordStore.openRecordStore("fishdata", false);
                            if (recordStore2.getNumRecords() > 0) {
                                byte[] data2;
                                try {
                                    data2 = recordStore2.getRecord(1);
                                } finally {
                                    recordStore2.closeRecordStore();
                                }
                                new GameState(canvas, graphics, data2).run();
                                break;
                            } else {
                                recordStore2.closeRecordStore();
                                break;
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        break;
                    }
            }
            // Runs after any state's screen returns, pacing each pass of the outer loop to 30 ms
            // as well.
            canvas.flushGraphics();
            long elapsed3 = System.currentTimeMillis() - startTime;
            if (elapsed3 < 30) {
                GameUtil.sleep((int) (30 - elapsed3));
            } else {
                GameUtil.sleep(1);
            }
        }
    }
}
