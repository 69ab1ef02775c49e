/*
 * In key map mode 1, -6 stands for down and -20 for confirm, so the prompt moves to its off row
 * and confirms, leaving the volume at 0.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyMapTest {

	@Test
	public void inMapModeOneOtherDeviceKeysChooseAndConfirm() {
		MainCanvas canvas = Play.start();
		Play.setField(canvas, "keyMapMode", 1);
		// -5 is right in this mode, which the sound prompt ignores
		Play.press(-5);
		assertEquals(0, canvas.state);
		Play.press(-6, -20);
		Play.waitFor("the intro", () -> canvas.state >= 1);
		assertEquals(0, MainCanvas.getVolume());
	}
}
