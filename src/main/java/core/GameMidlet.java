/*
 * Keeps the running MIDlet in a static field for global access, creates the main canvas on the
 * first start only, and quit ends the application.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 这是一个简单的MIDlet类。
 *
 */
public class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	private MainCanvas canvas;

	public GameMidlet() {
		instance = this;
	}

	public void startApp() {
		if (this.canvas == null)
			this.canvas = new MainCanvas(Display.getDisplay(this));
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public final void quit() {
		destroyApp(true);

		notifyDestroyed();
	}
}
