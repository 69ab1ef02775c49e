/*
 * Runs a gift-box screen in which the player presses select to roll three distinct prize amounts,
 * watches them reveal while the outer boxes swing, and moves a cursor between the boxes. Two more
 * select presses then show a prize and add it to GameState.money. The constructor reads a stored
 * pair of date ints and finishes at once if they match the current date fields; otherwise it loads
 * images and sprites. runLoop then handles keys and draws each frame from the state field, which
 * moves 0 to 1 by key, 1 to 2 by animation and 2 to 3 by key. Confirming in state 3 writes the
 * current date fields to the "fishDate" record store before finish hands control back.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import unnamed.Sprite2;
import unnamed.TileMap;

public final class GiftBoxScreen {
   private MainCanvas canvas;
   private Graphics graphics;
   private RecordStore recordStore = null;
   private boolean finished;
   private int width = MainCanvas.viewWidth;
   private int height = MainCanvas.viewHeight;
   /**
    * Screen phase: 0 waits to roll, 1 reveals and swings, 2 lets the player move the cursor, 3
    * shows the prize; runLoop gates keys and picks what to draw on it.
    */
   private int state;
   private int firstPrize;
   private int secondPrize;
   private int thirdPrize;
   /**
    * Amounts for the three boxes, each 30 + 20 * a rolled index; all zero until the first select
    * press in state 0.
    */
   private int[] prizeValues;
   /**
    * Rises during state 1, serving both as the y offset of the sliding prize panels and as the
    * gate that starts the swing.
    */
   private int revealProgress;
   /**
    * Horizontal shift of the left box, 0 to 96 in steps of 16; rightOffset mirrors it from 0 to
    * -96, and the two swinging flags record which way each is heading.
    */
   private int leftOffset;
   private int rightOffset;
   private boolean leftSwinging;
   private boolean rightSwinging;
   /**
    * Cursor box 0..2, wrapping at both ends; chosenIndex is the prize index shown in state 3 and
    * added to money.
    */
   private int selectedIndex;
   private int chosenIndex;
   /**
    * Counts box draws after the reveal, three per frame, so state 1 ends after 60 counts, about 20
    * frames.
    */
   private int frameCounter;
   private int blinkCounter;
   /**
    * The two ints read from the constructor's data, compared against GameUtil.getDateField(3) and
    * getDateField(2) respectively.
    */
   private int savedDay;
   private int savedMonth;
   private TileMap background;
   private Image panelImage;
   private Image boxTopImage;
   private Image winImage;
   private Image startImage;
   private Sprite boxSprite;
   private Sprite cursorSprite;
   private Sprite numberSprite;
   private Sprite2 starEffect;

   /**
    * When given, data must begin with two ints in the order encodeDate writes them; a shorter
    * array makes readInt throw, which is printed and leaves the saved fields at 0 for the
    * comparison.
    */
   public GiftBoxScreen(MainCanvas canvas, Graphics graphics, byte[] data) {
      this.prizeValues = new int[]{0, 0, 0};
      this.canvas = canvas;
      this.graphics = graphics;
      if (data != null) {
         // 解析存档数据
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bais);
         try {
            this.savedDay = dis.readInt();
            this.savedMonth = dis.readInt();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // today's gift was already taken
         if (GameUtil.getDateField(3) == this.savedDay & GameUtil.getDateField(2) == this.savedMonth) {
            // Finishing here skips loadAssets, and runLoop's while test already sees finished set,
            // so no null asset is ever drawn.
            this.finish();
            return;
         }

         this.loadAssets();
      } else {
         this.loadAssets();
      }
   }

   /**
    * Packs getDateField(3) then getDateField(2) as two big-endian ints, 8 bytes, the layout the
    * constructor reads back; returns null if writing fails.
    */
   private static byte[] encodeDate() {
      byte[] result = null;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      try {
         dos.writeInt(GameUtil.getDateField(3));
         dos.writeInt(GameUtil.getDateField(2));
         result = baos.toByteArray();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * A failed load stops at that asset and reports through GameUtil.showError, leaving later
    * fields null; the star effect is centred on the view once, here.
    */
   private void loadAssets() {
      try {
         this.boxSprite = new Sprite(Image.createImage("/images/gift/box.png"));
         this.startImage = GameUtil.loadImage("/images/gift/start.png");
         this.panelImage = GameUtil.loadImage("/images/gift/dp_05.png");
         this.cursorSprite = new Sprite(Image.createImage("/images/cursor.png"));
         this.background = TileMap.load("0.map", "/newsprite/", 240, 320);
         this.numberSprite = GameUtil.loadSprite("/images/num_k.png", 10, 1);
         this.boxTopImage = GameUtil.loadImage("/images/gift/dp_01.png");
         this.winImage = GameUtil.loadImage("/images/gift/dp_02.png");
         this.starEffect = Sprite2.load("dp_star", "/newsprite/");
         this.starEffect.setLoop(-1);
         this.starEffect.setPosition((this.width - this.starEffect.getWidth()) / 2, (this.height - this.starEffect.getHeight()) / 2);
      } catch (Exception e) {
         e.printStackTrace();
         GameUtil.showError(this.graphics, e.toString(), this.canvas);
      }

   }

   /**
    * Each pass reads keys, updates state, redraws the whole view and flushes, then sleeps so a
    * frame takes about 30 ms; a frame that already took 30 ms or more still sleeps 1 ms.
    * Exceptions inside a frame are printed and the loop goes on.
    */
   public final void runLoop() {
      while(!this.finished) {
         long startTime = System.currentTimeMillis();

         try {
            switch(this.canvas.getKeyStates()) {
            // Each action takes either a negative key code or the digit key.
            case -5:
            case Canvas.KEY_NUM5:
               if (this.state == 0) {
                  // Keeps the first roll and re-rolls the other two until all three differ; since
                  // secondPrize and thirdPrize start equal at 0, the loop body runs at least once
                  // on the first press.
                  this.firstPrize = GameUtil.random(0, 6);

                  while(this.firstPrize == this.secondPrize | this.secondPrize == this.thirdPrize | this.firstPrize == this.thirdPrize) {
                     this.secondPrize = GameUtil.random(0, 6);
                     this.thirdPrize = GameUtil.random(0, 6);
                  }

                  // Example: rolled indexes 0, 2 and 5 give 30, 70 and 130.
                  this.prizeValues[0] = 30 + 20 * this.firstPrize;
                  this.prizeValues[1] = 30 + 20 * this.secondPrize;
                  this.prizeValues[2] = 30 + 20 * this.thirdPrize;
                  this.state = 1;
               } else if (this.state == 2) {
                  // chosenIndex is taken from GameUtil.random(0, 2); selectedIndex is not read
                  // here.
                  this.chosenIndex = GameUtil.random(0, 2);
                  this.state = 3;
               } else if (this.state == 3) {
                  // Record 1 is overwritten when the store exists, otherwise a new store gets the
                  // date added; either way closeStore runs, and its own catch covers a store that
                  // failed to open.
                  if (GameUtil.recordExists("fishDate")) {
                     try {
                        this.recordStore = RecordStore.openRecordStore("fishDate", false);
                        // encodeDate runs twice here. The length comes from the second call.
                        this.recordStore.setRecord(1, encodeDate(), 0, encodeDate().length);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     this.closeStore();
                  } else {
                     try {
                        this.recordStore = RecordStore.openRecordStore("fishDate", true);
                        this.recordStore.addRecord(encodeDate(), 0, encodeDate().length);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     this.closeStore();
                  }

                  // Money is added after the date write even if that write failed, and finish then
                  // ends runLoop.
                  GameState.money += this.prizeValues[this.chosenIndex];
                  this.finish();
               }
               break;
            case -4:
            case Canvas.KEY_NUM6:
               // Right and left moves act only in state 2, wrapping 2 to 0 and 0 to 2.
               if (this.state == 2) {
                  ++this.selectedIndex;
                  if (this.selectedIndex > 2) {
                     this.selectedIndex = 0;
                  }
               }
               break;
            case -3:
            case Canvas.KEY_NUM4:
               if (this.state != 2) {
                  break;
               }

               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = 2;
               }
               break;
            default:
               break;
            }

            // Every frame repaints from scratch: a filled background, the tile map aligned to the
            // bottom edge, then two centred panels, the inner one 3 pixels in on each side.
            GameUtil.fillBackground(this.graphics, 0, 140, 201, 55, 102, 135, 0, this.width, this.height - 125);
            this.background.paint(this.graphics, 0, this.height - this.background.layer.getHeight(), 30L);
            GameUtil.drawPanel(this.graphics, (this.width - 165) / 2, (this.height - 136) / 2, 165, 136, 158, 198, 208, 1, false);
            GameUtil.drawPanel(this.graphics, (this.width - 159) / 2, (this.height - 130) / 2, 159, 130, 222, 226, 227, 1, false);
            this.graphics.setColor(0, 0, 0);
            switch(this.state) {
            case 0:
               for(int i = 0; i < 3; ++i) {
                  // Boxes sit at x = 50 + i * (22 + box width), so with a 30-pixel box they land
                  // at 50, 102 and 154.
                  this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()), 169);
                  this.boxSprite.paint(this.graphics);
               }

               this.graphics.drawImage(this.boxTopImage, (this.width - this.boxTopImage.getWidth()) / 2, (this.height - 136) / 2 + 10, 0);
               this.graphics.drawImage(this.startImage, (this.width - this.startImage.getWidth()) / 2, 130, 0);
               break;
            case 1:
               this.graphics.drawImage(this.boxTopImage, (this.width - this.boxTopImage.getWidth()) / 2, (this.height - 136) / 2 + 10, 0);
               this.graphics.drawImage(this.startImage, (this.width - this.startImage.getWidth()) / 2, 130, 0);
               for(int i = 0; i < 3; ++i) {
                  // Until revealProgress reaches 50 the boxes stay put; after that each box draw
                  // bumps frameCounter, and state can switch to 2 partway through this loop, so
                  // the rest of that frame still draws as state 1.
                  if (this.revealProgress >= 50) {
                     ++this.frameCounter;
                     if (this.frameCounter >= 60) {
                        this.frameCounter = 0;
                        this.state = 2;
                     }

                     // The left box steps right by 16 per frame to 96 and back to 0, six frames
                     // each way; the right box does the mirror image and the middle box never
                     // moves.
                     if (i == 0) {
                        if (!this.leftSwinging && this.leftOffset < 96) {
                           this.leftOffset += 16;
                           if (this.leftOffset == 96) {
                              this.leftSwinging = true;
                           }
                        } else if (this.leftSwinging && this.leftOffset > 0) {
                           this.leftOffset -= 16;
                           if (this.leftOffset == 0) {
                              this.leftSwinging = false;
                           }
                        }

                        this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()) + this.leftOffset, 169);
                     } else if (i == 2) {
                        if (!this.rightSwinging && this.rightOffset > -96) {
                           this.rightOffset -= 16;
                           if (this.rightOffset == -96) {
                              this.rightSwinging = true;
                           }
                        } else if (this.rightSwinging && this.rightOffset < 0) {
                           this.rightOffset += 16;
                           if (this.rightOffset == 0) {
                              this.rightSwinging = false;
                           }
                        }

                        this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()) + this.rightOffset, 169);
                     } else {
                        this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()), 169);
                     }
                  } else {
                     this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()), 169);
                  }

                  // revealProgress rises once per box drawn, three per frame, so the panels slide
                  // down from y 111 and stop being drawn once it reaches 51, after 17 frames.
                  if (this.revealProgress <= 50) {
                     ++this.revealProgress;
                     this.graphics.drawImage(this.panelImage, this.boxSprite.getX() + (this.boxSprite.getWidth() - this.panelImage.getWidth()) / 2, 110 + this.revealProgress, 0);
                     // The amount is drawn 13 pixels in from the panel's left edge and 2 pixels
                     // below its top.
                     CreditsScreen.drawNumber(this.graphics, this.numberSprite, this.prizeValues[i], this.boxSprite.getX() + (this.boxSprite.getWidth() - this.panelImage.getWidth()) / 2 + 13, 110 + this.revealProgress + 2, 1, 0, true);
                  }

                  this.boxSprite.paint(this.graphics);
               }
               break;
            case 2:
               this.graphics.drawImage(this.boxTopImage, (this.width - this.boxTopImage.getWidth()) / 2, (this.height - 136) / 2 + 10, 0);
               this.graphics.drawImage(this.startImage, (this.width - this.startImage.getWidth()) / 2, 130, 0);

               // The selected box is drawn 10 pixels higher, and the cursor is placed over it.
               for(int i = 0; i < 3; ++i) {
                  if (i == this.selectedIndex) {
                     this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()), 159);
                     this.cursorSprite.setPosition(this.boxSprite.getX() + 20, this.boxSprite.getY() + 20);
                  } else {
                     this.boxSprite.setPosition(50 + i * (22 + this.boxSprite.getWidth()), 169);
                  }

                  this.boxSprite.paint(this.graphics);
                  // The cursor is painted after each box, so after the last box it sits above all
                  // three.
                  this.cursorSprite.paint(this.graphics);
               }
               break;
            case 3:
               this.starEffect.paint(this.graphics);
               // The star animation advances one frame every second screen frame.
               ++this.blinkCounter;
               if (this.blinkCounter > 1) {
                  this.starEffect.nextFrame();
                  this.blinkCounter = 0;
               }

               this.graphics.drawImage(this.winImage, (this.width - this.winImage.getWidth()) / 2, (this.height - 136) / 2 + 10, 0);
               this.graphics.drawImage(this.panelImage, (this.width - this.panelImage.getWidth()) / 2, (this.height - this.panelImage.getHeight()) / 2, 0);
               CreditsScreen.drawNumber(this.graphics, this.numberSprite, this.prizeValues[this.chosenIndex], (this.width - this.panelImage.getWidth()) / 2 + 13, (this.height - this.panelImage.getHeight()) / 2 + 2, 1, 0, true);
            }

            // Restores a clip covering the full 240 x 320 view before the frame is flushed.
            this.graphics.setClip(0, 0, 240, 320);
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.canvas.flushGraphics();
         long spent = System.currentTimeMillis() - startTime;
         if (spent < 30L) {
            GameUtil.sleep((int)(30L - spent));
         } else {
            GameUtil.sleep(1);
         }
      }

   }

   /**
    * Exceptions are swallowed, including the one from a null store left when openRecordStore
    * failed.
    */
   private void closeStore() {
      try {
         this.recordStore.closeRecordStore();
      } catch (Exception ignored) {
      }

   }

   private void finish() {
      // runLoop's while test fails on its next check, whether this is called from the constructor
      // or mid-loop.
      this.finished = true;
      // Setting canvas.state to 4 hands control back to the canvas once runLoop returns.
      this.canvas.state = 4;
      System.gc();
   }
}
