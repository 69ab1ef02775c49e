/*
 * Holds the sound choice. The constructor centres the background once, and the cursor sprite has
 * two frames, one per row. Each update turns one action into a choice, or on fire into the volume
 * and state 1.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The sound prompt: two rows, sound on (chosen at first) and off. GameLoop places and paints
 * it; update reads one key.
 */
public final class SplashScreen {
	MainCanvas canvas;
	Graphics graphics;
	boolean finished;
	boolean soundOn = true;
	Sprite cursor;
	Sprite menuBackground;

	public SplashScreen(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		menuBackground = new Sprite(GameUtil.loadImage("/images/sound_menu.png"));
		menuBackground.setPosition((canvas.getWidth() - menuBackground.getWidth()) / 2,
				(canvas.getHeight() - menuBackground.getHeight()) / 2);
		cursor = GameUtil.loadSprite("/images/sound_cursor.png", 1, 2);
	}

	/**
	 * Up and down choose the row; confirm sets the volume and goes on to the intro.
	 */
	public final void update() {
		// Up selects sound on and down selects sound off; repeating a press sets the same value
		// again.
		switch (canvas.readAction()) {
		case 1:
			soundOn = true;
			break;
		case 6:
			soundOn = false;
			break;
		case 8:
			MainCanvas.setVolume(soundOn ? 100 : 0);
			canvas.state = 1;
			finished = true;
			break;
		}
	}
}
