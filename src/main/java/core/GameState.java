/*
 * Runs the aquarium. Each turn of run, about every 30 ms, reads one action and hands it to
 * tankKeys, or to pauseKeys while paused, then repaints the whole tank. The static lists are
 * shared with Character, so paint also moves everything, lets fish eat food they touch, and
 * removes what has sunk, been eaten or finished. use turns fire into a collected gem, dropped food
 * or tool, or a burst, and counts the item down. The constructor and saveAndLeave read and write
 * the same record in the same order.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import unnamed.BillingScreen;

/**
 * The aquarium (state 4). What is in the tank is static, because Character reads it there.
 * Record 1 of "fishdata" holds the money, the fish, the gems' types and the item counts, in
 * that order.
 */
public final class GameState {
	/** Food sinking in the tank; hungry fish chase the nearest. */
	static Vector foods = new Vector();
	/** Tools in the tank; the other fish swim after the first. */
	static Vector tools = new Vector();
	/** Gems that the fish dropped. */
	static Vector gems = new Vector();
	/**
	 * Characters in the tank; paint walks it from the end, so a finished fish can be removed
	 * during the loop.
	 */
	static Vector fish = new Vector();
	/**
	 * While true, run sends keys to pauseKeys instead of tankKeys, and paint passes the flag to
	 * every fish.
	 */
	static boolean paused;
	/** The burst item in use, 4 to 6; Character clears it when the burst ends. */
	static int burstMode;
	/** Until the tank is loaded, only the day's prize, which loading adds to the saved money. */
	static int money;
	/** How many of each item are left: 0 the tool, 1 to 3 the food types, 4 to 6 the bursts. */
	static Counter[] counters = new Counter[7];

	/**
	 * Money added for each gem collected with the cursor.
	 */
	private static final int GEM_VALUE = 10;
	/**
	 * Pixels the cursor moves per arrow press.
	 */
	private static final int CURSOR_STEP = 8;
	private static final String[] PAUSE_ENTRIES = { "Back", "Exchange", "Save and leave" };

	private MainCanvas canvas;
	private Graphics graphics;
	private int width = MainCanvas.viewWidth;
	private int height = MainCanvas.viewHeight;
	private boolean finished;
	/**
	 * Index into counters of the item that fire uses; it starts at 1, the first food.
	 */
	private int item = 1;
	/**
	 * Row of the pause menu, kept from 0 to 2.
	 */
	private int pauseEntry;
	private Sprite cursor;
	/**
	 * One sheet per digit, indexed by the digit's value, used to draw the money.
	 */
	private NumberSheet[] digits = new NumberSheet[10];

	/**
	 * data is record 1 of "fishdata", or null for a new tank with one fish.
	 */
	public GameState(MainCanvas canvas, Graphics graphics, byte[] data) {
		this.canvas = canvas;
		this.graphics = graphics;
		// A new tank gets one fish of type 0 with 100 maximum health and a fire delay of 10, and
		// 10 of every item.
		if (data == null) {
			fish.addElement(new Character(0, 100, 10));
			for (int i = 0; i < counters.length; i++) {
				counters[i] = new Counter(10);
			}
		} else {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			try {
				money += in.readInt();
				// Each list is preceded by its count as an int; a count of zero or less reads no
				// entries.
				for (int i = in.readInt(); i > 0; i--) {
					fish.addElement(new Character(in));
				}
				for (int i = in.readInt(); i > 0; i--) {
					gems.addElement(new Gem(in));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try: a record cut short still gives every counter (at 0).
			for (int i = 0; i < counters.length; i++) {
				counters[i] = new Counter(in);
			}
		}
		cursor = new Sprite(GameUtil.loadImage("/images/cursor.png"));
		// The cursor's top-left corner starts at the middle of the view.
		cursor.setPosition(width / 2, height / 2);
		for (int i = 0; i < digits.length; i++) {
			digits[i] = new NumberSheet(i);
		}
	}

	public final void run() {
		while (!finished) {
			long time = System.currentTimeMillis();
			if (paused) {
				pauseKeys(canvas.readAction());
			} else {
				tankKeys(canvas.readAction());
			}
			paint();
			canvas.flushGraphics();
			// Aims at 30 ms a frame: a frame that took 12 ms sleeps 18 ms, and a slower one still
			// sleeps 1 ms.
			long elapsed = System.currentTimeMillis() - time;
			if (elapsed < 30) {
				GameUtil.sleep((int) (30 - elapsed));
			} else {
				GameUtil.sleep(1);
			}
		}
		// State 2 is the title; it is reached only after saveAndLeave has set finished.
		canvas.state = 2;
	}

	/**
	 * The arrows move the cursor, fire uses the item at it, the left soft key chooses the next
	 * item and the right one pauses.
	 */
	private void tankKeys(int action) {
		// The values match the GameCanvas constants UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8.
		switch (action) {
		case 1:
			moveCursor(0, -CURSOR_STEP);
			break;
		case 6:
			moveCursor(0, CURSOR_STEP);
			break;
		case 2:
			moveCursor(-CURSOR_STEP, 0);
			break;
		case 5:
			moveCursor(CURSOR_STEP, 0);
			break;
		case 8:
			use();
			break;
		case -6:
			// Cycles through all seven items: from 1, three presses reach 4, the first burst, and
			// one press from 6 wraps to 0, the tool.
			item = (item + 1) % counters.length;
			break;
		case -7:
			paused = true;
			// Every pause opens with Back chosen.
			pauseEntry = 0;
			break;
		}
	}

	private void pauseKeys(int action) {
		switch (action) {
		case 1:
			// Up and down stop at the first and last entries rather than wrapping.
			pauseEntry = Math.max(pauseEntry - 1, 0);
			break;
		case 6:
			pauseEntry = Math.min(pauseEntry + 1, PAUSE_ENTRIES.length - 1);
			break;
		case -7:
			paused = false;
			break;
		case 8:
			// Back closes the menu. Exchange leaves paused set, so the menu shows again when the
			// billing screen returns. Save and leave ends the loop.
			if (pauseEntry == 0) {
				paused = false;
			} else if (pauseEntry == 1) {
				exchange();
			} else {
				saveAndLeave();
			}
			break;
		}
	}

	private void moveCursor(int dx, int dy) {
		// Keeps the whole cursor inside the view; a 16-pixel-wide cursor at x 230 moving right in
		// a 240-wide view stops at 224.
		cursor.setPosition(Math.max(0, Math.min(width - cursor.getWidth(), cursor.getX() + dx)),
				Math.max(0, Math.min(height - cursor.getHeight(), cursor.getY() + dy)));
	}

	/**
	 * A gem at the cursor is collected; otherwise the item is used there, if any is left. A burst
	 * needs a fish at the cursor.
	 */
	private void use() {
		// Gems are checked first, so clicking a gem never spends an item; only the first gem hit
		// is taken.
		for (int i = 0; i < gems.size(); i++) {
			if (((Gem) gems.elementAt(i)).sprite.collidesWith(cursor, false)) {
				gems.removeElementAt(i);
				money += GEM_VALUE;
				return;
			}
		}
		// With none of the item left, nothing is placed and nothing is spent.
		if (counters[item].itemsLeft <= 0) {
			return;
		}
		int x = cursor.getX();
		int y = cursor.getY();
		if (item == 0) {
			Tool tool = new Tool(0, 1);
			tool.sprite.setPosition(x, y);
			tools.addElement(tool);
		} else if (item <= 3) {
			Food food = new Food(item, x);
			food.sprite.setPosition(x, y);
			foods.addElement(food);
		} else {
			// The target is the last fish in the list whose box holds the cursor's top-left point;
			// a miss returns before the counter drops.
			Character target = null;
			for (int i = 0; i < fish.size(); i++) {
				Character c = (Character) fish.elementAt(i);
				if (x >= c.sprite.x && x < c.sprite.x + c.sprite.getWidth() && y >= c.sprite.y && y < c.sprite.y + c.sprite.getHeight()) {
					target = c;
				}
			}
			if (target == null) {
				return;
			}
			burstMode = item;
			// A burst yields 5, 10 or 15 gems for items 4, 5 and 6.
			target.burstGemsLeft = 5 * (item - 3);
		}
		// Reached only when something was placed or a burst began.
		counters[item].itemsLeft--;
	}

	private void exchange() {
		byte[] data = null;
		try {
			// The check comes first because opening with create set to false throws when the store
			// is missing; data stays null if the store is absent, empty or unreadable.
			if (GameUtil.recordExists("number")) {
				RecordStore store = RecordStore.openRecordStore("number", false);
				if (store.getNumRecords() > 0) {
					data = store.getRecord(1);
				}
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Points are the money, coins the gems in the tank, and the level the number of fish.
		new BillingScreen(canvas, graphics, money, gems.size(), fish.size(), data).runLoop();
	}

	private void saveAndLeave() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Written in the order the constructor reads: money, fish count and fish, gem count
			// and gem types, then the seven counters.
			out.writeInt(money);
			out.writeInt(fish.size());
			for (int i = 0; i < fish.size(); i++) {
				((Character) fish.elementAt(i)).write(out);
			}
			out.writeInt(gems.size());
			for (int i = 0; i < gems.size(); i++) {
				out.writeInt(((Gem) gems.elementAt(i)).gemType);
			}
			for (int i = 0; i < counters.length; i++) {
				out.writeInt(counters[i].itemsLeft);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("fishdata", true);
			// Record 1 is replaced when it exists; otherwise the record is added, which in a newly
			// made store gives it ID 1.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tank is in the record now; the title's fish must find it empty.
		money = 0;
		foods.removeAllElements();
		tools.removeAllElements();
		gems.removeAllElements();
		fish.removeAllElements();
		paused = false;
		// run sees this on its next check and goes to the title.
		finished = true;
	}

	private void paint() {
		Graphics g = graphics;
		// Vertical gradient from (0, 140, 201) at the top to (55, 102, 135) at the bottom,
		// repainted every frame over the last frame.
		GameUtil.fillBackground(g, 0, 140, 201, 55, 102, 135, 0, width, height);
		for (int i = 0; i < gems.size(); i++) {
			Gem gem = (Gem) gems.elementAt(i);
			// Gems fall one pixel a frame until they reach their floor, and the sprite is placed
			// from x and y each frame.
			if (gem.y < gem.floorY) {
				gem.y++;
			}
			gem.sprite.setPosition(gem.x, gem.y);
			gem.sprite.paint(g);
		}
		// These loops run backward so that removing an element does not skip the next one.
		for (int i = foods.size() - 1; i >= 0; i--) {
			if (sink(((Food) foods.elementAt(i)).sprite)) {
				foods.removeElementAt(i);
			}
		}
		for (int i = tools.size() - 1; i >= 0; i--) {
			if (sink(((Tool) tools.elementAt(i)).sprite)) {
				tools.removeElementAt(i);
			}
		}
		for (int i = fish.size() - 1; i >= 0; i--) {
			Character c = (Character) fish.elementAt(i);
			c.paint(g, paused, false);
			// A fading fish eats nothing. A live fish can eat several foods in one frame, each
			// healing it by that food's type.
			for (int j = foods.size() - 1; j >= 0 && !c.fadingOut; j--) {
				Food food = (Food) foods.elementAt(j);
				if (c.hitTest(food)) {
					c.heal(food.foodType);
					foods.removeElementAt(j);
				}
			}
			// A finished fish is painted one last time and then removed.
			if (c.finished) {
				fish.removeElementAt(i);
			}
		}

		String amount = String.valueOf(money);
		for (int i = 0; i < amount.length(); i++) {
			// Each digit is cut from its sheet at digit * digitWidth; money 120 draws 1, 2 and 0
			// at x 4, 4 + spacing and 4 + 2 * spacing.
			NumberSheet n = digits[amount.charAt(i) - '0'];
			g.drawRegion(n.sheet, n.digit * n.digitWidth, 0, n.digitWidth, n.digitHeight, Sprite.TRANS_NONE,
					4 + i * n.digitSpacing, 2, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < counters.length; i++) {
			g.setColor(255, 255, 255);
			// Box i starts at x 8 + 32i, so item 4 sits at x 136 with its count centred at 151;
			// the chosen item gets a yellow frame.
			g.drawString(String.valueOf(counters[i].itemsLeft), 8 + i * 32 + 15, 54, Graphics.TOP | Graphics.HCENTER);
			if (i == item) {
				GameUtil.drawFrame(g, 8 + i * 32, 52, 30, 20, 255, 255, 0, 6, 4);
			}
		}
		// The cursor is drawn after the tank and the counters, so nothing covers it except the
		// pause panel, which is drawn last.
		cursor.paint(g);

		if (paused) {
			// A 160 by 80 panel centred in the view; the entries sit 22 pixels apart from 10
			// pixels below its top, and the chosen one is red.
			GameUtil.drawPanel(g, (width - 160) / 2, (height - 80) / 2, 160, 80, 222, 226, 227, 8, false);
			for (int i = 0; i < PAUSE_ENTRIES.length; i++) {
				g.setColor(i == pauseEntry ? 255 : 0, 0, 0);
				g.drawString(PAUSE_ENTRIES[i], width / 2, (height - 80) / 2 + 10 + i * 22, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Moves food or a tool one pixel down and paints it; true once it has left the screen.
	 */
	private boolean sink(Sprite sprite) {
		sprite.move(0, 1);
		sprite.paint(graphics);
		// Measured by the top edge, so the sprite is removed only once its top has passed below
		// the view.
		return sprite.getY() > height;
	}
}
