/*
 * On the prompt, down moves the cursor 14 pixels to the off row and confirming leaves the volume
 * at 0; setVolume takes 0 to 100 inclusive and refuses anything outside that range without
 * changing the volume.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPromptTest {

	@Test
	public void downMovesTheCursorAndConfirmTurnsTheSoundOff() {
		MainCanvas canvas = Play.start();
		int cursor = Play.colour("/images/sound_cursor.png");
		int onRow = Play.appears(cursor)[1];
		Play.press(-2);
		Play.waitFor("the cursor on the off row", () -> Play.appears(cursor)[1] == onRow + 14);
		Play.press(-5);
		Play.waitFor("the intro", () -> canvas.state >= 1);
		assertEquals(0, MainCanvas.getVolume());
	}

	@Test
	public void theVolumeStaysWithin0To100() {
		assertTrue(MainCanvas.setVolume(0));
		assertFalse(MainCanvas.setVolume(101));
		assertFalse(MainCanvas.setVolume(-1));
		// The refused values 101 and -1 left the earlier 0 in place.
		assertEquals(0, MainCanvas.getVolume());
		assertTrue(MainCanvas.setVolume(100));
		assertEquals(100, MainCanvas.getVolume());
	}
}
