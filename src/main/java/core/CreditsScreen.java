/*
 * Scrolls credit lines up over a gradient rendered once at construction, and offers a static
 * helper that paints an integer from a digit sprite. The constructor sets full screen and starts
 * the offset at half the height. scrollCredits then blocks the caller in a loop, repainting,
 * advancing one pixel and flushing every 33 ms until the text has passed or a listed key state
 * appears.
 */
package core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CreditsScreen {
	private MainCanvas canvas;
	private Graphics graphics;
	private boolean finished;
	/**
	 * A line in slot k is drawn at y = height + k × font height − scrollY, so raising this value
	 * moves all the text up.
	 */
	private short scrollY;
	/**
	 * Milliseconds slept per frame, about 30 frames per second.
	 */
	private long frameDelay;
	private Image background;

	public CreditsScreen(MainCanvas mainCanvas, Graphics graphics) {
		this.canvas = mainCanvas;
		this.graphics = graphics;
		this.canvas.setFullScreenMode(true);
		this.frameDelay = 33L;
		buildBackground();
		// With a 320-pixel screen, slot 0 therefore starts at y = 160, mid-screen.
		this.scrollY = (short) (this.canvas.getHeight() / 2);
	}

	/**
	 * Paints a vertical gradient in 10-pixel bands, from the canvas's gradientTop colour at the top
	 * to its gradientBottom colour at the bottom. A height of 320 gives 32 steps and 33 bands. A
	 * height under 10 divides by zero.
	 */
	private void buildBackground() {
		this.background = Image.createImage(this.canvas.getWidth(),
				this.canvas.getHeight());
		Graphics bgGraphics = this.background.getGraphics();
		for (int y = 0; y <= this.canvas.getHeight() / 10; y++) {
			bgGraphics.setColor(
					this.canvas.gradientTopRed - y
							* (this.canvas.gradientTopRed - this.canvas.gradientBottomRed)
							/ (this.canvas.getHeight() / 10),
					this.canvas.gradientTopGreen - y
							* (this.canvas.gradientTopGreen - this.canvas.gradientBottomGreen)
							/ (this.canvas.getHeight() / 10),
					this.canvas.gradientTopBlue - y
							* (this.canvas.gradientTopBlue - this.canvas.gradientBottomBlue)
							/ (this.canvas.getHeight() / 10));
			bgGraphics.fillRect(0, y * 10, this.canvas.getWidth(), 10);
		}
	}

	public final void scrollCredits() {
		while (!this.finished) {
			// Ends once slot menuNames.length + itemNames.length reaches y = 0. With height 320,
			// font 16, 4 names and 6 items, that happens at scrollY 480. That frame is still drawn
			// before the loop test sees the flag.
			if (this.canvas.getHeight()
					+ (this.canvas.menuNames.length + this.canvas.itemNames.length)
					* this.graphics.getFont().getHeight() - this.scrollY <= 0) {
				this.finished = true;
			}

			// Only an exact match with a listed value ends the loop; other values, including
			// combined bits, keep it scrolling.
			switch (this.canvas.getKeyStates()) {
			case Canvas.KEY_POUND:
			case Canvas.KEY_STAR:
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
				this.finished = true;
				break;
			case -1:
			case -2:
			case -3:
			case -4:
			case -5:
			case -6:
			case -7:
				this.finished = true;
				break;
			}

			// The whole screen is repainted each frame, erasing text at the previous offset.
			this.graphics.setColor(0, 0, 0);
			this.graphics.fillRect(0, 0, this.canvas.getWidth(),
					this.canvas.getHeight());
			this.graphics.drawImage(this.background, 0, 0, 0);

			this.graphics.setColor(255, 255, 255);
			// Slots 0 and 1 read the first two names, so menuNames needs at least two entries once
			// those slots are visible.
			for (int i = 0; i < 2; i++) {
				// A line is drawn only while its y lies between -10 and the screen height.
				if (this.canvas.getHeight() + i
						* this.graphics.getFont().getHeight() - this.scrollY > -10
						&& this.canvas.getHeight() + i
								* this.graphics.getFont().getHeight()
								- this.scrollY < this.canvas.getHeight()) {
					this.graphics.drawString(
							this.canvas.menuNames[i],
							this.canvas.getWidth() / 2,
							this.canvas.getHeight() + i
									* this.graphics.getFont().getHeight()
									- this.scrollY, Graphics.HCENTER | Graphics.TOP);
				}
			}

			// Slot 2 shows a fixed label plus the version; an absent property is concatenated as
			// the text null.
			if (this.canvas.getHeight() + 2
					* this.graphics.getFont().getHeight() - this.scrollY > -10
					&& this.canvas.getHeight() + 2
							* this.graphics.getFont().getHeight()
							- this.scrollY < this.canvas.getHeight()) {
				this.graphics.drawString(
						"版本："
								+ GameMidlet.instance
										.getAppProperty("MIDlet-Version"),
						this.canvas.getWidth() / 2, this.canvas.getHeight() + 2
								* this.graphics.getFont().getHeight()
								- this.scrollY, Graphics.HCENTER | Graphics.TOP);
			}

			if (this.canvas.getHeight() + 3
					* this.graphics.getFont().getHeight() - this.scrollY > -10
					&& this.canvas.getHeight() + 3
							* this.graphics.getFont().getHeight()
							- this.scrollY < this.canvas.getHeight()) {
				this.graphics.drawString(
						GameMidlet.instance.getAppProperty("MIDlet-Description"),
						this.canvas.getWidth() / 2, this.canvas.getHeight() + 3
								* this.graphics.getFont().getHeight()
								- this.scrollY, Graphics.HCENTER | Graphics.TOP);
			}

			// From the third name on, the version and description lines come first.
			for (int i = 2; i < this.canvas.menuNames.length; i++) {
				if (this.canvas.getHeight() + (i + 2)
						* this.graphics.getFont().getHeight() - this.scrollY > -10
						&& this.canvas.getHeight() + (i + 2)
								* this.graphics.getFont().getHeight()
								- this.scrollY < this.canvas.getHeight())
					this.graphics
							.drawString(
									this.canvas.menuNames[i],
									this.canvas.getWidth() / 2,
									this.canvas.getHeight() + (i + 2)
											* this.graphics.getFont()
													.getHeight()
											- this.scrollY, Graphics.HCENTER | Graphics.TOP);
			}
			// Items start at slot menuNames.length + 2, after every name and the two property
			// lines.
			for (int i = 0; i < this.canvas.itemNames.length; i++) {
				if (this.canvas.getHeight()
						+ (this.canvas.menuNames.length + i + 2)
						* this.graphics.getFont().getHeight() - this.scrollY > -10
						&& this.canvas.getHeight()
								+ (this.canvas.menuNames.length + i + 2)
								* this.graphics.getFont().getHeight()
								- this.scrollY < this.canvas.getHeight()) {
					this.graphics
							.drawString(
									this.canvas.itemNames[i],
									this.canvas.getWidth() / 2,
									this.canvas.getHeight()
											+ (this.canvas.menuNames.length + i + 2)
											* this.graphics.getFont()
													.getHeight()
											- this.scrollY, Graphics.HCENTER | Graphics.TOP);
				}
			}

			this.scrollY = (short) (this.scrollY + 1);

			this.canvas.flushGraphics();
			try {
				// An interrupted sleep is ignored and the next frame follows.
				Thread.sleep(this.frameDelay);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Leaves every field unset; scrollCredits needs the two-argument constructor.
	 */
	public CreditsScreen() {
	}

	/**
	 * Paints a non-negative integer left to right, one sprite frame per digit with frame n showing
	 * digit n, after moving the start point to suit the anchor.
	 */
	public static void drawNumber(Graphics gfx, Sprite sprite, int number,
			int x, int y, int spacing, int anchor, boolean horizontal) {
		int drawX = x;
		int drawY = y;
		int digitCount = 0;

		// The do-while counts 0 as one digit.
		int tempNumber = number;
		do {
			digitCount++;
			tempNumber /= 10;
		} while (tempNumber != 0);

		// Centring uses the run width digitCount × (width + spacing) − spacing, and right
		// alignment subtracts digitCount × (width + spacing). For 3 digits 10 wide with spacing 2,
		// these give x − 17 and x − 36. Unlisted anchors, LEFT | TOP among them, keep x and y.
		switch (anchor) {
		case Graphics.HCENTER | Graphics.VCENTER:
			drawX = x
					- (digitCount * (sprite.getWidth() + spacing) - spacing) / 2;
			drawY = y - sprite.getHeight() / 2;
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			drawY = y - sprite.getHeight() / 2;
			break;
		case Graphics.RIGHT | Graphics.VCENTER:
			drawX = x - digitCount * (sprite.getWidth() + spacing);
			drawY = y - sprite.getHeight() / 2;
			break;
		case Graphics.HCENTER | Graphics.TOP:
			drawX = x
					- (digitCount * (sprite.getWidth() + spacing) - spacing) / 2;
			break;
		case Graphics.RIGHT | Graphics.TOP:
			drawX = x - digitCount * (sprite.getWidth() + spacing);
			break;
		case Graphics.HCENTER | Graphics.BOTTOM:
			drawX = x
					- (digitCount * (sprite.getWidth() + spacing) - spacing) / 2;
			drawY = y - sprite.getHeight();
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			drawY = y - sprite.getHeight();
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			drawX = x - digitCount * (sprite.getWidth() + spacing);
			drawY = y - sprite.getHeight();
			break;
		default:
			break;
		}
		for (int i = 0; i < digitCount; i++) {
			int digit = 0;

			// digitCount − i is the digit's place from the right, so digits are read most
			// significant first; the ten-digit case needs no % 10.
			switch (digitCount - i) {
			case 1:
				digit = number % 10;

				break;
			case 2:
				digit = number / 10 % 10;

				break;
			case 3:
				digit = number / 100 % 10;

				break;
			case 4:
				digit = number / 1000 % 10;

				break;
			case 5:
				digit = number / 10000 % 10;

				break;
			case 6:
				digit = number / 100000 % 10;

				break;
			case 7:
				digit = number / 1000000 % 10;

				break;
			case 8:
				digit = number / 10000000 % 10;

				break;
			case 9:
				digit = number / 100000000 % 10;

				break;
			case 10:
				digit = number / 1000000000;
			}
			// Negative input gives negative digits, which are printed to standard output before
			// use as a frame index.
			if (digit < 0) {
				System.out.println(digit);
			}
			sprite.setFrame(digit);

			// Each digit steps right by sprite width plus spacing.
			sprite.setPosition(drawX + i
					* (sprite.getWidth() + spacing), drawY);
			sprite.paint(gfx);
		}
	}
}
