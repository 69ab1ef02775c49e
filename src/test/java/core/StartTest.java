/*
 * Right after start the canvas is in state 0 and draws the sound prompt, with key map mode 0, a
 * 240 by 320 view, the expected menu and item names, and the gradient's top RGB (30, 90, 170) and
 * bottom RGB (5, 20, 60).
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsAtTheSoundPromptWithTheSettingsOfSet() {
		MainCanvas canvas = Play.start();
		assertEquals(0, canvas.state);
		Play.waitFor("the sound prompt", () -> Play.shows("/images/sound_menu.png"));

		assertEquals(0, Play.field(canvas, "keyMapMode"));
		assertEquals(240, MainCanvas.viewWidth);
		assertEquals(320, MainCanvas.viewHeight);
		assertArrayEquals(new String[] { "Aquarium", "Game design and code" }, canvas.menuNames);
		assertArrayEquals(new String[] { "Thanks for playing" }, canvas.itemNames);
		assertArrayEquals(new int[] { 30, 90, 170, 5, 20, 60 },
				new int[] { canvas.gradientTopRed, canvas.gradientTopGreen, canvas.gradientTopBlue,
						canvas.gradientBottomRed, canvas.gradientBottomGreen, canvas.gradientBottomBlue });
	}
}
