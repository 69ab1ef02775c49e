/*
 * Calls MainCanvas.keyPressed directly on an idle canvas to check each key map mode's table of
 * device keys, that getKeyStates clears the key after one read, and how readAction joins the arrow
 * and number keys into action codes.
 */
package core;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class KeyTranslationTest {

	/**
	 * Each row is one mode, and each pair is {device key pressed, key getKeyStates must return};
	 * in mode 1, for example, -6 becomes -2 and -5 becomes -4.
	 */
	private static final int[][][] MODES = {
			{ { -7, -7 }, { -6, -6 }, { -5, -5 }, { -4, -4 }, { -3, -3 }, { -2, -2 }, { -1, -1 }, { -22, -22 } },
			{ { -22, -7 }, { -21, -6 }, { -20, -5 }, { -6, -2 }, { -5, -4 }, { -2, -3 }, { -1, -1 }, { -3, -3 }, { -4, -4 } },
			{ { -22, -7 }, { -21, -6 }, { -5, -5 }, { -4, -4 }, { -3, -3 }, { -2, -2 }, { -1, -1 }, { -7, -7 } },
			{ { -7, -6 }, { -6, -7 }, { -5, -5 }, { -4, -4 }, { -3, -3 }, { -2, -2 }, { -1, -1 } },
			{ { -11, -7 }, { -10, -6 }, { -5, -5 }, { -4, -4 }, { -3, -3 }, { -2, -2 }, { -1, -1 }, { -7, -7 } } };

	@Test
	public void eachMapModeTranslatesItsDeviceKeysAndReadingClearsTheKey() throws Exception {
		MainCanvas canvas = idleCanvas();
		for (int mode = 0; mode < MODES.length; mode++) {
			Play.setField(canvas, "keyMapMode", mode);
			for (int[] key : MODES[mode]) {
				canvas.keyPressed(key[0]);
				assertEquals("mode " + mode + " key " + key[0], key[1], canvas.getKeyStates());
				assertEquals(0, canvas.getKeyStates());
			}
			// A key that is in no table passes through unchanged in every mode.
			canvas.keyPressed(Canvas.KEY_NUM7);
			assertEquals(Canvas.KEY_NUM7, canvas.getKeyStates());
		}
	}

	@Test
	public void actionsJoinEachArrowToItsNumberKey() throws Exception {
		MainCanvas canvas = idleCanvas();
		Play.setField(canvas, "keyMapMode", 0);
		// Pairs of {key, action}: an arrow and its number key give the same action (-1 and
		// KEY_NUM2 both give 1), but -5 gives 8 while KEY_NUM5 gives 0, and -6 and -7 come back as
		// they are.
		int[][] actions = { { -1, 1 }, { Canvas.KEY_NUM2, 1 }, { -2, 6 }, { Canvas.KEY_NUM8, 6 }, { -3, 2 },
				{ Canvas.KEY_NUM4, 2 }, { -4, 5 }, { Canvas.KEY_NUM6, 5 }, { -5, 8 }, { Canvas.KEY_NUM5, 0 },
				{ -6, -6 }, { -7, -7 } };
		for (int[] action : actions) {
			canvas.keyPressed(action[0]);
			assertEquals("key " + action[0], action[1], canvas.readAction());
		}
		// With nothing pressed since the last read, readAction gives 0.
		assertEquals(0, canvas.readAction());
	}

	/**
	 * State 3 with an empty "fishDate" store runs no screen and reads no key, so the canvas is
	 * the test's alone.
	 */
	private static MainCanvas idleCanvas() throws Exception {
		// The canvas is built once for each JVM, so the second test reuses the canvas that is
		// already in state 3.
		if (Play.canvas == null) {
			Play.toTitleMenu();
			RecordStore.openRecordStore("fishDate", true).closeRecordStore();
			Play.press(-5);
			Play.waitFor("state 3", () -> Play.canvas.state == 3);
			GameUtil.sleep(100);
		}
		return Play.canvas;
	}
}
