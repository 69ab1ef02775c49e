/*
 * Static helpers shared by the screens: timing and random numbers, image and sprite loading,
 * record store checks, the date, and drawing of gradients, panels, frames and an error message.
 * The only state is one shared Random.
 */
package core;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameUtil {
	private static final Random RANDOM = new Random();

	/**
	 * The clock in whole seconds, so it steps by at most 1 between two frames.
	 */
	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static int random(int min, int max) {
		// Draws from max - min + 1 values, so random(1, 3) gives 1, 2 or 3; if max is below min,
		// nextInt throws.
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		// Truncated to an int: (0, 0) to (3, 4) gives 5, and (0, 0) to (1, 1) gives 1.
		return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static void sleep(int ms) {
		try {
			// An interrupted sleep simply ends early.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Returns null when the image can't be read.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.err.println("can't read image " + path);
			return null;
		}
	}

	/**
	 * A sprite whose frames are the image cut into columns x rows.
	 */
	public static Sprite loadSprite(String path, int columns, int rows) {
		Image image = loadImage(path);
		// Frame size comes from integer division; a 40 by 60 image cut 1 by 2 gives 40 by 30
		// frames.
		return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
	}

	public static boolean recordExists(String name) {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null when the MIDlet owns no stores, hence the null check in
		// the loop.
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 2 gives the month, 3 the day of the month.
	 */
	public static int getDateField(int field) {
		// Any other field gives the day; the month comes straight from Calendar, so January is 0.
		return Calendar.getInstance().get(field == 2 ? Calendar.MONTH : Calendar.DAY_OF_MONTH);
	}

	/**
	 * Removes the saved aquarium.
	 */
	public static void resetProgress() {
		try {
			// Deleting a store that does not exist throws, hence the check.
			if (recordExists("fishdata")) {
				RecordStore.deleteRecordStore("fishdata");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showError(Graphics g, String text, MainCanvas canvas) {
		g.setColor(255, 255, 255);
		// Fills the whole canvas and flushes in the same call, so the message shows without any
		// frame loop.
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(255, 0, 0);
		g.drawString(text, 2, 2, Graphics.TOP | Graphics.LEFT);
		canvas.flushGraphics();
	}

	/**
	 * A vertical gradient from (r1, g1, b1) at top to (r2, g2, b2) at top + height.
	 */
	public static void fillBackground(Graphics g, int r1, int g1, int b1, int r2, int g2, int b2,
			int top, int width, int height) {
		for (int i = 0; i < height; i++) {
			// Channels are interpolated in integers; going from 0 to 55 over 100 rows, row 50 gets
			// 27. A height of 0 draws nothing and never divides.
			g.setColor(r1 + (r2 - r1) * i / height, g1 + (g2 - g1) * i / height, b1 + (b2 - b1) * i / height);
			g.drawLine(0, top + i, width - 1, top + i);
		}
	}

	/**
	 * A panel of one colour with rounded corners of the given size; outlined draws its edge only.
	 */
	public static void drawPanel(Graphics g, int x, int y, int width, int height, int r, int gr, int b,
			int corner, boolean outlined) {
		g.setColor(r, gr, b);
		if (outlined) {
			// width - 1 and height - 1 put the outline on the outermost pixels of the area that a
			// fill of the same size covers.
			g.drawRoundRect(x, y, width - 1, height - 1, corner, corner);
		} else {
			g.fillRoundRect(x, y, width, height, corner, corner);
		}
	}

	/**
	 * The edge of a rectangle with rounded corners.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height, int r, int gr, int b,
			int arcWidth, int arcHeight) {
		g.setColor(r, gr, b);
		g.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
	}
}
