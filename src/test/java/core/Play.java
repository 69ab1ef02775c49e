/*
 * Test harness shared by every test: start boots the game headless on a 240 by 320 device and
 * keeps its MainCanvas, press feeds keys one at a time and waits until the game takes each one,
 * and the to... helpers chain those presses into routes from the start to the title menu, the tank
 * and the prize exchange. Screen checks read the emulator's last drawn frame and look for the
 * single colour of a one-coloured image. store and record reach the game's record stores, and
 * field and setField reach its private state. Every wait fails an assertion after 15 seconds.
 */
package core;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game in this JVM as MicroEmulator does (one game a JVM, so each test class forks its
 * own), presses its keys and looks at its screen.
 */
final class Play {
	/**
	 * Set by start and read by nearly every helper, so start, or a to... helper, must run before
	 * press or any screen check.
	 */
	static MainCanvas canvas;

	static MainCanvas start() {
		// With the system class loader the game's classes are the test's own, so the test reads
		// the same static fields, such as GameState, that the game writes.
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--propertiesjad",
				"src/main/resources/GameMidlet.jad", "--appclassloader", "system", "core.GameMidlet" });
		waitFor("the game's canvas", () -> GameMidlet.instance != null
				&& Display.getDisplay(GameMidlet.instance).getCurrent() instanceof MainCanvas);
		canvas = (MainCanvas) Display.getDisplay(GameMidlet.instance).getCurrent();
		return canvas;
	}

	/** Presses a device key and waits until the game has read it and drawn a frame. */
	static void press(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
			// pendingKey back at 0 means the game has taken the key; the 70 ms sleep then leaves
			// time for the frame to be drawn before the next key.
			waitFor("key " + key + " read", () -> ((Integer) field(canvas, "pendingKey")) == 0);
			GameUtil.sleep(70);
		}
	}

	/** From the start, through the sound prompt (sound on) and the intro, to the title's menu. */
	static void toTitleMenu() {
		start();
		// Confirms the sound prompt on its first row (on), then skips the intro, and the last -5
		// opens the title's menu.
		press(-5);
		waitFor("the intro", () -> canvas.state == 1);
		press(-5);
		waitFor("the title", () -> shows("/images/title_bg.png"));
		press(-5);
	}

	/** On to the tank, past the day's gift when today's is already taken. */
	static void toTank() throws Exception {
		toTitleMenu();
		// Today's date in fishDate marks the gift as taken, so the next -5 goes straight to the
		// tank instead of to the boxes.
		store("fishDate", today());
		press(-5);
		waitFor("the tank", () -> canvas.state == 4 && GameState.counters[0] != null);
	}

	/** From the pause of a new tank holding this money to the exchange's list of prizes. */
	static void toExchange(int money) throws Exception {
		toTank();
		GameState.money = money;
		// -7 opens the pause panel, -2 moves to its second entry and -5 opens the exchange.
		press(-7, -2, -5);
		waitFor("the prizes", () -> shows("/billingimg/b_title_select.png"));
	}

	static void enterDigits(String digits) {
		for (int i = 0; i < digits.length(); i++) {
			// Passes each char as its key code, so '0' to '9' become 48 to 57, the values of
			// Canvas.KEY_NUM0 to KEY_NUM9.
			press(digits.charAt(i));
		}
	}

	static byte[] today() {
		// Eight bytes, read as two big-endian ints: GameUtil's date field 3, then its field 2,
		// each held in the low byte only.
		return new byte[] { 0, 0, 0, (byte) GameUtil.getDateField(3), 0, 0, 0, (byte) GameUtil.getDateField(2) };
	}

	static void store(String name, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		// Overwrites record 1 when the store already has records, so the game always finds the
		// data as its first record.
		if (store.getNumRecords() > 0) {
			store.setRecord(1, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}
		store.closeRecordStore();
	}

	static byte[] record(String name) throws Exception {
		// Opening without creating means a missing store throws RecordStoreNotFoundException
		// instead of giving an empty record.
		RecordStore store = RecordStore.openRecordStore(name, false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return data;
	}

	/** True while some pixel on the screen has the colour of the (one-coloured) image. */
	static boolean shows(String image) {
		return where(image) != null;
	}

	/** The top-left pixel on the screen in the colour of the (one-coloured) image, or null. */
	static int[] where(String image) {
		return find(colour(image));
	}

	static int colour(String image) {
		int[] pixel = new int[1];
		try {
			// Reads the image's top-left pixel as ARGB; the images used here are one colour, so
			// that pixel stands for the whole image.
			Image.createImage(image).getRGB(pixel, 0, 1, 0, 0, 1, 1);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return pixel[0];
	}

	/** Waits until the colour shows, and returns where. */
	static int[] appears(int colour) {
		// The one-element array lets the lambda pass out the position it found.
		int[][] at = new int[1][];
		waitFor("colour " + Integer.toHexString(colour), () -> (at[0] = find(colour)) != null);
		return at[0];
	}

	/** Waits until the colour shows at another place than from. */
	static void moves(int colour, int[] from) {
		waitFor("colour " + Integer.toHexString(colour) + " to move", () -> {
			int[] at = find(colour);
			return at != null && !Arrays.equals(at, from);
		});
	}

	/** The top-left pixel of the given colour in the last frame shown, or null. */
	static int[] find(int colour) {
		// Scans the display image row by row from the top, each row left to right, so the first
		// match is the topmost pixel and, within that row, the leftmost.
		BufferedImage screen = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
				.getDisplayImage()).getImage();
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				// Alpha is masked off on both sides, so only the RGB values must match.
				if ((screen.getRGB(x, y) & 0xffffff) == (colour & 0xffffff)) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the deadline, so a condition that is already true
			// never fails.
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			GameUtil.sleep(20);
		}
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only in the object's own class, so a field that is inherited
			// is not found and gives an AssertionError.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// Field.set unboxes an Integer for an int field, which is how the tests pass
			// keyMapMode.
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
