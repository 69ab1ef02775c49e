/*
 * Runs a modal billing screen with its own frame loop: runLoop reads keys, updates the state and
 * number-entry fields, then calls paintScreen, which also makes the network request once the
 * waiting screen has been shown for 180 frames. The user picks one of four items. Depending on a
 * stored number for that item and on the points, coins and level passed in, the screen shows the
 * stored number, a refusal, or a phone-number entry that leads to a confirmation and then a server
 * request. A reply starting with "0" yields a number for the item's slot. All four slots are then
 * written as one record in the "number" record store, in the same order the constructor reads them
 * from savedData.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import core.CreditsScreen;
import core.GameUtil;
import core.MainCanvas;

/**
 * Built by the caller with a Graphics to draw on; runLoop then blocks until the back key is
 * pressed on the item menu.
 */
public final class BillingScreen {
   private MainCanvas host;
   private Graphics graphics;
   private Font font;
   /**
    * Opened only while saving a reply in state 5 and closed again by closeStore straight after.
    */
   private RecordStore recordStore = null;
   /**
    * Taken once at construction, so a later change to MainCanvas.viewWidth or viewHeight does not
    * move the layout.
    */
   private int screenWidth = MainCanvas.viewWidth;
   private int screenHeight = MainCanvas.viewHeight;
   /**
    * Set only by the back key in state 0; it ends runLoop.
    */
   private boolean finished;
   /**
    * Screen step: 0 item menu, 1 stored number, 2 refusal, 3 number entry, 4 confirm, 5 waiting
    * and request, 6 failure, 7 new number, 8 and 9 closing notes; paintScreen and runLoop both
    * switch on it.
    */
   private int state;
   /**
    * Menu item 0 to 3, kept in range by the up and down handlers; it also chooses the slot and is
    * sent to the server as selectedIndex + 1.
    */
   private int selectedIndex;
   /**
    * Always begins with "0" and grows one character per accepted digit, up to ten characters, for
    * example "0912345678".
    */
   private String phoneNumber = "0";
   /**
    * The same digits as phoneNumber without the leading zero, held as an int for
    * CreditsScreen.drawNumber; it also caps the length because a digit is refused once it reaches
    * 100000000.
    */
   private int digitValue;
   /**
    * False until the 0 key is pressed in state 3; until then only the hint image is drawn and no
    * other digit is taken.
    */
   private boolean numberStarted;
   /**
    * Counts frames in state 5; reset to 0 whenever a reply is handled, so each visit to state 5
    * waits the full 180 frames again.
    */
   private int frameCounter;
   /**
    * Horizontal offset, 0 to 40 in steps of 5, of the white rectangle painted over the progress
    * image in state 5.
    */
   private int scrollOffset;
   private Sprite background;
   private Sprite cursorSprite;
   /**
    * Needs eight frames: frame i*2 is item i highlighted and i*2+1 is item i plain.
    */
   private Sprite menuDigitSprite;
   private Sprite digitSprite;
   private Sprite menuItemSprite;
   private Image bottomImage;
   private Image titleImage;
   private Image downImage;
   private Image noteImage;
   private Image noteImage2;
   private Image iconImage;
   private Image iconImage2;
   /**
    * Checked only when an item with no stored number is chosen: item 0 needs points of at least
    * 30, item 1 coins of at least 15, item 2 coins of at least 30, item 3 level equal to 1.
    */
   private int points;
   private int coins;
   private int level;
   /**
    * Non-null only between the request and the handling of its reply; the null test in state 5
    * keeps the request to one per visit.
    */
   private String responseText;
   /**
    * The text "null" marks an empty slot; any other value is drawn as two rows of six characters,
    * so a stored value must have at least 12 characters.
    */
   private String slot0Number = "null";
   private String slot1Number = "null";
   private String slot2Number = "null";
   private String slot3Number = "null";

   /**
    * savedData, when given, must hold four UTF strings in slot order; the arguments for points,
    * coins and level are only read when choosing the next step for an item.
    */
   public BillingScreen(MainCanvas host, Graphics graphics, int points, int coins, int level, byte[] savedData) {
      this.host = host;
      this.graphics = graphics;
      this.points = points;
      this.coins = coins;
      this.level = level;
      // If reading stops part way, the slots not yet read keep "null" and the exception is only
      // printed.
      if(savedData != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(savedData);
         DataInputStream dataStream = new DataInputStream(byteStream);

         try {
            this.slot0Number = dataStream.readUTF();
            this.slot1Number = dataStream.readUTF();
            this.slot2Number = dataStream.readUTF();
            this.slot3Number = dataStream.readUTF();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      Font.getDefaultFont();
      // In MIDP, face 0 is system, style 0 is plain, size 8 is SIZE_SMALL and size 0 is
      // SIZE_MEDIUM; the width of "A" decides between them.
      this.font = Font.getFont(0, 0, 8);
      // fall back to the default size when the large font is too narrow
      if(this.font.stringWidth("A") < 12) {
         Font.getDefaultFont();
         this.font = Font.getFont(0, 0, 0);
      }

      try {
         // All images are loaded together; if one throws, the rest stay null and the first paint
         // using them fails.
         this.cursorSprite = GameUtil.loadSprite("/billingimg/b_down1.png", 1, 3);
         this.downImage = GameUtil.loadImage("/billingnumber/b_down2.png");
         this.digitSprite = GameUtil.loadSprite("/images/num_k.png", 10, 1);
         this.iconImage = GameUtil.loadImage("/billingimg/b_icon2.png");
         this.iconImage2 = GameUtil.loadImage("/billingimg/b_icon0.png");
         this.background = new Sprite(Image.createImage("/billingimg/b_bg0.png"));
         // Centred on screen; most later drawing is placed relative to the background's x and y,
         // so the whole screen moves with it.
         this.background.setPosition((this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2);
         this.menuItemSprite = GameUtil.loadSprite("/billingimg/b_menu_bg.png", 1, 2);
         this.menuDigitSprite = GameUtil.loadSprite("/billingnumber/b_menu00.png", 2, 4);
         this.bottomImage = GameUtil.loadImage("/billingimg/b_down0.png");
         this.titleImage = GameUtil.loadImage("/billingimg/b_title_select.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Writes the slots in the same order the constructor reads them, so the stored record and
    * savedData have one format; returns null if writing fails.
    */
   private byte[] serialize() {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);

      try {
         dataStream.writeUTF(this.slot0Number);
         dataStream.writeUTF(this.slot1Number);
         dataStream.writeUTF(this.slot2Number);
         dataStream.writeUTF(this.slot3Number);
         return byteStream.toByteArray();
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Any exception is ignored, so this can be called even when the open or write before it failed.
    */
   private void closeStore() {
      try {
         this.recordStore.closeRecordStore();
      } catch (Exception e) {
      }

   }

   /**
    * Draws the background and title, then the parts for the current state; in state 5 it also
    * advances the progress animation and handles the request and its reply, so those steps run
    * only while painting.
    */
   private void paintScreen() {
      this.background.paint(this.graphics);
      this.graphics.drawImage(this.titleImage, (this.screenWidth - this.titleImage.getWidth()) / 2, this.background.getY() + 4, 0);
      switch(this.state) {
      case 0:
         // Item menu: the highlighted row uses frame 1 of the row background and the even digit
         // frame.
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.cursorSprite.setFrame(1);
         this.cursorSprite.setPosition(this.background.getX() + 99, this.background.getY() + 111);
         this.cursorSprite.paint(this.graphics);

         for(int i = 0; i < 4; ++i) {
            if(i == this.selectedIndex) {
               this.menuItemSprite.setFrame(1);
               this.menuDigitSprite.setFrame(i << 1);
            } else {
               this.menuItemSprite.setFrame(0);
               this.menuDigitSprite.setFrame((i << 1) + 1);
            }

            // Rows are 20 pixels apart from 27 below the background top, so item 3 lands at 87.
            this.menuItemSprite.setPosition((this.screenWidth - this.menuItemSprite.getWidth()) / 2, this.background.getY() + 27 + i * 20);
            this.menuItemSprite.paint(this.graphics);
            this.menuDigitSprite.setPosition((this.screenWidth - this.menuDigitSprite.getWidth()) / 2, this.background.getY() + 29 + i * 20);
            this.menuDigitSprite.paint(this.graphics);
         }

         return;
      // Shows the slot already stored for the chosen item, split after the sixth character;
      // substring throws if the value is shorter than 12.
      case 1:
         this.graphics.setFont(this.font);
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 29, 0);
         this.graphics.setColor(0, 0, 0);
         switch(this.selectedIndex) {
         case 0:
            this.graphics.drawString(this.slot0Number.substring(0, 6), this.background.getX() + 24, this.background.getY() + 40, 0);
            this.graphics.drawString(this.slot0Number.substring(6, 12), this.background.getX() + 24, this.background.getY() + 40 + this.font.getHeight(), 0);
            return;
         case 1:
            this.graphics.drawString(this.slot1Number.substring(0, 6), this.background.getX() + 24, this.background.getY() + 40, 0);
            this.graphics.drawString(this.slot1Number.substring(6, 12), this.background.getX() + 24, this.background.getY() + 40 + this.font.getHeight(), 0);
            return;
         case 2:
            this.graphics.drawString(this.slot2Number.substring(0, 6), this.background.getX() + 24, this.background.getY() + 40, 0);
            this.graphics.drawString(this.slot2Number.substring(6, 12), this.background.getX() + 24, this.background.getY() + 40 + this.font.getHeight(), 0);
            return;
         case 3:
            this.graphics.drawString(this.slot3Number.substring(0, 6), this.background.getX() + 24, this.background.getY() + 40, 0);
            this.graphics.drawString(this.slot3Number.substring(6, 12), this.background.getX() + 24, this.background.getY() + 40 + this.font.getHeight(), 0);
            return;
         }
         return;
      // Refusal screen for an item whose requirement is not met; no bottom bar or cursor is drawn.
      case 2:
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 54, 0);
         this.graphics.drawImage(this.iconImage, this.background.getX() + (this.background.getWidth() - this.iconImage.getWidth()) / 2, this.background.getY() + 33, 0);
         return;
      // Number entry: two nested frames form the input box, then the hint or the digits, then an
      // icon for the prefix.
      case 3:
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.cursorSprite.setFrame(1);
         this.cursorSprite.setPosition(this.background.getX() + 99, this.background.getY() + 111);
         this.cursorSprite.paint(this.graphics);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 29, 0);
         GameUtil.drawFrame(this.graphics, (this.screenWidth - 80) / 2, (this.screenHeight - 20) / 2 + 27, 80, 20, 166, 215, 246, 6, 4);
         GameUtil.drawFrame(this.graphics, (this.screenWidth - 78) / 2, (this.screenHeight - 18) / 2 + 27, 78, 18, 166, 215, 246, 6, 4);
         // The leading "0" and digitValue are drawn as two numbers six pixels apart, so "0912"
         // shows as 0 followed by 912.
         if(!this.numberStarted) {
            this.graphics.drawImage(this.noteImage2, this.background.getX() + 29, this.background.getY() + 85, 0);
         } else {
            CreditsScreen.drawNumber(this.graphics, this.digitSprite, 0, this.background.getX() + 29, this.background.getY() + 87, 1, 0, true);
            if(this.digitValue != 0) {
               CreditsScreen.drawNumber(this.graphics, this.digitSprite, this.digitValue, this.background.getX() + 35, this.background.getY() + 87, 1, 0, true);
            }
         }

         // Uses the same prefix test that confirmation needs: from three characters on, iconImage
         // appears when the number does not start with "09" or starts with "090".
         if(this.phoneNumber.length() >= 3 && (!this.phoneNumber.substring(0, 2).equals("09") | this.phoneNumber.substring(0, 3).endsWith("090"))) {
            this.graphics.drawImage(this.iconImage, this.background.getX() + 105, this.background.getY() + 84, 0);
            return;
         }

         // Reached only when the prefix is acceptable; at ten characters iconImage2 shows the
         // number is complete.
         if(this.phoneNumber.length() == 10) {
            this.graphics.drawImage(this.iconImage2, this.background.getX() + 105, this.background.getY() + 84, 0);
            return;
         }
         break;
      // Confirmation screen: the same box as state 3 with the entered number but no hint or prefix
      // icon.
      case 4:
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.cursorSprite.setFrame(1);
         this.cursorSprite.setPosition(this.background.getX() + 99, this.background.getY() + 111);
         this.cursorSprite.paint(this.graphics);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 29, 0);
         GameUtil.drawFrame(this.graphics, (this.screenWidth - 80) / 2, (this.screenHeight - 20) / 2 + 27, 80, 20, 166, 215, 246, 6, 4);
         GameUtil.drawFrame(this.graphics, (this.screenWidth - 78) / 2, (this.screenHeight - 18) / 2 + 27, 78, 18, 166, 215, 246, 6, 4);
         CreditsScreen.drawNumber(this.graphics, this.digitSprite, 0, this.background.getX() + 29, this.background.getY() + 87, 1, 0, true);
         if(this.digitValue != 0) {
            CreditsScreen.drawNumber(this.graphics, this.digitSprite, this.digitValue, this.background.getX() + 35, this.background.getY() + 87, 1, 0, true);
            return;
         }
         break;
      // Waiting screen; the frame loop takes at least 30 ms per frame, so the request starts no
      // sooner than about 5.4 seconds after entering this state.
      case 5:
         ++this.frameCounter;
         // Every fifth frame the offset grows by 5; after 40 it goes to 45 and is reset, so it
         // cycles 0, 5, ... 40.
         if(this.frameCounter % 5 == 0) {
            this.scrollOffset += 5;
            if(this.scrollOffset > 40) {
               this.scrollOffset = 0;
            }
         }

         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.cursorSprite.setFrame(1);
         this.cursorSprite.setPosition(this.background.getX() + 99, this.background.getY() + 111);
         this.cursorSprite.paint(this.graphics);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 31, 0);
         this.graphics.setColor(255, 255, 255);
         // Starts 12 pixels into the note image plus the offset and is 40 - offset wide, so the
         // covered part shrinks from 40 pixels to none.
         this.graphics.fillRect(this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2 + 12 + this.scrollOffset, this.background.getY() + 45, 40 - this.scrollOffset, 5);
         this.graphics.drawImage(this.noteImage2, this.background.getX() + (this.background.getWidth() - this.noteImage2.getWidth()) / 2, this.background.getY() + 65, 0);
         // Both tests are evaluated every frame; responseText is null again after each handled
         // reply, which allows one request per visit.
         if(this.frameCounter >= 180 & this.responseText == null) {
            // Sends the entered phone number and the item number (selectedIndex + 1) and blocks
            // painting until the reply returns.
            this.responseText = NetClient.request("http://portal.example/billing/billing.jsp?phone=" + this.phoneNumber + "&type_id=" + (this.selectedIndex + 1));
            // An empty reply leads to the failure screen, state 6, with the second background.
            if(this.responseText.equals("")) {
               try {
                  this.background = null;
                  this.background = new Sprite(Image.createImage("/billingimg/b_bg1.png"));
                  this.background.setPosition((this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2);
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_connect_f.png");
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingimg/b_trade_f.png");
                  this.responseText = null;
                  this.frameCounter = 0;
                  this.state = 6;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if(this.responseText.substring(0, 1).equals("0")) {
               switch(this.selectedIndex) {
               case 0:
                  // Each character is shifted up by one before storing, for example "0a" becomes
                  // "1b".
                  this.slot0Number = incrementChars(this.responseText.substring(2, this.responseText.length()));
                  break;
               case 1:
                  this.slot1Number = incrementChars(this.responseText.substring(2, this.responseText.length()));
                  break;
               case 2:
                  this.slot2Number = incrementChars(this.responseText.substring(2, this.responseText.length()));
                  break;
               case 3:
                  this.slot3Number = incrementChars(this.responseText.substring(2, this.responseText.length()));
               }

               System.out.println("儲存");
               // Record ids in a new MIDP record store start at 1, so the record added on first
               // save is the one setRecord replaces later.
               if(GameUtil.recordExists("number")) {
                  try {
                     this.recordStore = RecordStore.openRecordStore("number", false);
                     byte[] data = this.serialize();
                     this.recordStore.setRecord(1, data, 0, data.length);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  this.closeStore();
               } else {
                  try {
                     this.recordStore = RecordStore.openRecordStore("number", true);
                     byte[] data = this.serialize();
                     this.recordStore.addRecord(data, 0, data.length);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  this.closeStore();
               }

               // The screen images are replaced only after the save attempt, whether it succeeded
               // or not.
               this.titleImage = null;
               this.titleImage = GameUtil.loadImage("/billingimg/b_title_trade_s.png");
               this.noteImage = null;
               this.noteImage = GameUtil.loadImage("/billingnumber/b_note14.png");
               this.noteImage2 = null;
               this.noteImage2 = GameUtil.loadImage("/billingnumber/b_note8.png");
               this.responseText = null;
               this.frameCounter = 0;
               this.state = 7;
            } else if(this.responseText.substring(0, 1).equals("2")) {
               try {
                  this.background = null;
                  this.background = new Sprite(Image.createImage("/billingimg/b_bg0.png"));
                  this.background.setPosition((this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2);
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_note.png");
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingnumber/b_note18.png");
                  this.responseText = null;
                  this.frameCounter = 0;
                  this.state = 9;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               try {
                  this.background = null;
                  this.background = new Sprite(Image.createImage("/billingimg/b_bg1.png"));
                  this.background.setPosition((this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2);
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_connect_f.png");
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingimg/b_trade_f.png");
                  this.responseText = null;
                  this.frameCounter = 0;
                  this.state = 6;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
         break;
      // Failure screen after a request; only the note and icon are drawn over the second
      // background.
      case 6:
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 54, 0);
         this.graphics.drawImage(this.iconImage, this.background.getX() + (this.background.getWidth() - this.iconImage.getWidth()) / 2, this.background.getY() + 33, 0);
         return;
      // Shows the value just stored, split after the sixth character, beside the second note.
      case 7:
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 29, 0);
         this.graphics.drawImage(this.noteImage2, this.background.getX() + 11, this.background.getY() + 61, 0);
         this.graphics.setColor(0, 0, 0);
         switch(this.selectedIndex) {
         case 0:
            this.graphics.drawString(this.slot0Number.substring(0, 6), this.background.getX() + 42, this.background.getY() + 61, 0);
            this.graphics.drawString(this.slot0Number.substring(6, 12), this.background.getX() + 42, this.background.getY() + 61 + this.font.getHeight(), 0);
            return;
         case 1:
            this.graphics.drawString(this.slot1Number.substring(0, 6), this.background.getX() + 42, this.background.getY() + 61, 0);
            this.graphics.drawString(this.slot1Number.substring(6, 12), this.background.getX() + 42, this.background.getY() + 61 + this.font.getHeight(), 0);
            return;
         case 2:
            this.graphics.drawString(this.slot2Number.substring(0, 6), this.background.getX() + 42, this.background.getY() + 61, 0);
            this.graphics.drawString(this.slot2Number.substring(6, 12), this.background.getX() + 42, this.background.getY() + 61 + this.font.getHeight(), 0);
            return;
         case 3:
            this.graphics.drawString(this.slot3Number.substring(0, 6), this.background.getX() + 42, this.background.getY() + 61, 0);
            this.graphics.drawString(this.slot3Number.substring(6, 12), this.background.getX() + 42, this.background.getY() + 61 + this.font.getHeight(), 0);
            return;
         }
         break;
      // Closing note after state 7; the next confirm key returns to the menu.
      case 8:
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 29, 0);
         return;
      // Note for a "2" reply; only the -5 key handler leaves this state.
      case 9:
         this.graphics.drawImage(this.bottomImage, (this.screenWidth - this.bottomImage.getWidth()) / 2, this.background.getY() + this.background.getHeight() - this.bottomImage.getHeight(), 0);
         this.graphics.drawImage(this.downImage, this.background.getX() + 4, this.background.getY() + 111, 0);
         this.graphics.drawImage(this.noteImage, this.background.getX() + (this.background.getWidth() - this.noteImage.getWidth()) / 2, this.background.getY() + 29, 0);
      }

   }

   /**
    * Runs until finished is set: read the key state, update fields, paint, flush, then sleep so
    * each frame lasts at least 30 ms, or 1 ms when the frame already took longer.
    */
   public final void runLoop() {
      while(!this.finished) {
         long frameStart = System.currentTimeMillis();
         // The value is matched against single codes, so a state with two keys pressed at once
         // falls to default and does nothing.
         switch(this.host.getKeyStates()) {
         case -7:
            // Back from the menu ends the loop; no state is saved here.
            if(this.state == 0) {
               this.finished = true;
               System.gc();
            } else if(this.state == 3) {
               // With nothing entered, back returns to the menu; otherwise it only clears the
               // entry and stays in state 3.
               if(this.digitValue == 0 & !this.numberStarted) {
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_select.png");
                  this.noteImage = null;
                  this.noteImage2 = null;
                  this.state = 0;
               } else {
                  this.phoneNumber = "0";
                  this.numberStarted = false;
                  this.digitValue = 0;
               }
            } else if(this.state == 4) {
               this.noteImage = null;
               this.noteImage = GameUtil.loadImage("/billingnumber/b_note10.png");
               this.noteImage2 = null;
               this.noteImage2 = GameUtil.loadImage("/billingnumber/b_note11.png");
               this.phoneNumber = "0";
               this.digitValue = 0;
               this.numberStarted = false;
               this.state = 3;
            }
            break;
         // Shares the confirm steps of -5, but its return-to-menu list leaves out state 9.
         case -6:
            if(this.state == 3) {
               // Needs ten characters, a "09" start and a third character other than "0";
               // "0912345678" passes, "0901234567" does not.
               if(this.phoneNumber.length() >= 10 && this.phoneNumber.substring(0, 2).equals("09") & !this.phoneNumber.substring(0, 3).endsWith("090")) {
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingnumber/b_note12.png");
                  this.state = 4;
               }
            } else if(this.state == 4) {
               this.noteImage = null;
               this.noteImage = GameUtil.loadImage("/billingimg/b_icon6.png");
               this.noteImage2 = null;
               this.noteImage2 = GameUtil.loadImage("/billingnumber/b_note13.png");
               this.state = 5;
            } else if(this.state == 7) {
               this.noteImage = null;
               this.noteImage = GameUtil.loadImage("/billingnumber/b_note15.png");
               this.state = 8;
            } else if(this.state == 6 | this.state == 1 | this.state == 2 | this.state == 8) {
               this.state = 0;

               try {
                  this.background = null;
                  this.background = new Sprite(Image.createImage("/billingimg/b_bg0.png"));
                  this.background.setPosition((this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2);
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_select.png");
                  this.noteImage = null;
                  this.noteImage2 = null;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            break;
         // The main confirm key; on the menu it picks one of three paths for the highlighted item.
         case -5:
            if(this.state == 0) {
               // A stored slot for the chosen item comes first, so its number is shown even when
               // the requirement is no longer met.
               if(this.selectedIndex == 0 & !this.slot0Number.equals("null") | this.selectedIndex == 1 & !this.slot1Number.equals("null") | this.selectedIndex == 2 & !this.slot2Number.equals("null") | this.selectedIndex == 3 & !this.slot3Number.equals("null")) {
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingnumber/b_title6.png");
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingnumber/b_note8.png");
                  this.state = 1;
               } else if(this.selectedIndex == 0 & this.points < 30 | this.selectedIndex == 1 & this.coins < 15 | this.selectedIndex == 2 & this.coins < 30 | this.selectedIndex == 3 & this.level != 1) {
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_trade_f.png");
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingnumber/b_note9.png");
                  this.state = 2;
               } else {
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingnumber/b_title7.png");
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingnumber/b_note10.png");
                  this.noteImage2 = null;
                  this.noteImage2 = GameUtil.loadImage("/billingnumber/b_note11.png");
                  this.phoneNumber = "0";
                  this.digitValue = 0;
                  this.numberStarted = false;
                  this.state = 3;
               }
            } else if(this.state == 3) {
               if(this.phoneNumber.length() >= 10 && this.phoneNumber.substring(0, 2).equals("09") & !this.phoneNumber.substring(0, 3).endsWith("090")) {
                  this.noteImage = null;
                  this.noteImage = GameUtil.loadImage("/billingnumber/b_note12.png");
                  this.state = 4;
               }
            } else if(this.state == 4) {
               this.noteImage = null;
               this.noteImage = GameUtil.loadImage("/billingimg/b_icon6.png");
               this.noteImage2 = null;
               this.noteImage2 = GameUtil.loadImage("/billingnumber/b_note13.png");
               this.state = 5;
            } else if(this.state == 7) {
               this.noteImage = null;
               this.noteImage = GameUtil.loadImage("/billingnumber/b_note15.png");
               this.state = 8;
            } else if(this.state == 6 | this.state == 1 | this.state == 2 | this.state == 8 | this.state == 9) {
               this.state = 0;

               try {
                  this.background = null;
                  this.background = new Sprite(Image.createImage("/billingimg/b_bg0.png"));
                  this.background.setPosition((this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2);
                  this.titleImage = null;
                  this.titleImage = GameUtil.loadImage("/billingimg/b_title_select.png");
                  this.noteImage = null;
                  this.noteImage2 = null;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            break;
         // Moves the highlight down, stopping at item 3.
         case -2:
            if(this.state == 0 && this.selectedIndex < 3) {
               ++this.selectedIndex;
            }
            break;
         // Moves the highlight up, stopping at item 0, then falls through to default, which only
         // breaks.
         case -1:
            if(this.state == 0 && this.selectedIndex > 0) {
               --this.selectedIndex;
            }
         default:
            break;
         // Codes 48 to 57 are the MIDP digit keys 0 to 9; the first 0 only starts entry, because
         // phoneNumber already holds the leading "0".
         case 48:
            if(this.state == 3) {
               if(!this.numberStarted) {
                  this.numberStarted = true;
               } else if(this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
                  this.digitValue *= 10;
                  this.phoneNumber = this.phoneNumber + "0";
               }
            }
            break;
         case 49:
            // Digits 1 to 8 are accepted only after the 9; each multiplies digitValue by 10 and
            // appends the same character, for example 91 becomes 912.
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 1;
               this.phoneNumber = this.phoneNumber + "1";
            }
            break;
         case 50:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 2;
               this.phoneNumber = this.phoneNumber + "2";
            }
            break;
         case 51:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 3;
               this.phoneNumber = this.phoneNumber + "3";
            }
            break;
         case 52:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 4;
               this.phoneNumber = this.phoneNumber + "4";
            }
            break;
         case 53:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 5;
               this.phoneNumber = this.phoneNumber + "5";
            }
            break;
         case 54:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 6;
               this.phoneNumber = this.phoneNumber + "6";
            }
            break;
         case 55:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 7;
               this.phoneNumber = this.phoneNumber + "7";
            }
            break;
         case 56:
            if(this.state == 3 && this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
               this.digitValue = this.digitValue * 10 + 8;
               this.phoneNumber = this.phoneNumber + "8";
            }
            break;
         // Key 9 either extends the number like the other digits or, when digitValue is still 0
         // after the first 0, supplies the required second digit.
         case 57:
            if(this.state == 3) {
               if(this.digitValue < 100000000 & this.digitValue != 0 & this.numberStarted) {
                  this.digitValue = this.digitValue * 10 + 9;
                  this.phoneNumber = this.phoneNumber + "9";
               } else if(this.digitValue == 0 & this.numberStarted) {
                  this.digitValue = 9;
                  this.phoneNumber = this.phoneNumber + "9";
               }
            }
         }

         // Painting runs every frame, even without a key, which keeps the state 5 animation and
         // request moving.
         this.paintScreen();
         this.host.flushGraphics();
         long elapsed;
         // Example: a frame that took 12 ms sleeps 18 ms; one that took 40 ms sleeps 1 ms.
         if((elapsed = System.currentTimeMillis() - frameStart) < 30L) {
            GameUtil.sleep((int)(30L - elapsed));
         } else {
            GameUtil.sleep(1);
         }
      }

   }

   // shifts every character of the server reply up by one
   private static String incrementChars(String value) {
      char[] chars;
      // Walks the array from last to first and adds one to each char value, so "0a" becomes "1b";
      // an empty input returns an empty string.
      for(int i = (chars = value.toCharArray()).length - 1; i >= 0; --i) {
         ++chars[i];
      }

      String result = new String(chars);
      return result;
   }
}
