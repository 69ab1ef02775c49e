/*
 * Runs its own frame loop of about 30 ms, drawing the logo centred on white, until two seconds
 * pass or getKeyStates reports a held key, then sets state 2.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo for two seconds, or until a key, then leads to the title.
 */
public final class IntroScreen {
	private MainCanvas canvas;
	private Graphics graphics;
	private Image logo;

	public IntroScreen(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		logo = GameUtil.loadImage("/images/logo.png");
	}

	public final void run() {
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < 2000 && canvas.getKeyStates() == 0) {
			long time = System.currentTimeMillis();
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			graphics.drawImage(logo, canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			canvas.flushGraphics();
			long elapsed = System.currentTimeMillis() - time;
			// A frame slower than 30 ms goes on at once, with no sleep.
			if (elapsed < 30) {
				GameUtil.sleep((int) (30 - elapsed));
			}
		}
		canvas.state = 2;
	}
}
