/*
 * On the title the crab and the fish both move; -1, -4, -5 reach the second entry and turn the
 * sound off, then '6', '4', '5' on the number keys turn it back on, and the canvas stays in state
 * 2.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleTest {

	@Test
	public void fishAndCrabMoveAndEntryTwoTurnsTheSoundOffAndOn() {
		MainCanvas canvas = Play.start();
		Play.press(-5);
		Play.waitFor("the intro", () -> canvas.state == 1);
		Play.press(-5);
		int crab = Play.colour("/images/crab.png");
		int fish = Play.colour("/images/fish/fish_0.png");
		Play.moves(crab, Play.appears(crab));
		Play.moves(fish, Play.appears(fish));

		Play.press(-1, -4, -5);
		assertEquals(0, MainCanvas.getVolume());
		// the number keys step and confirm as well
		Play.press(54, 52, 53);
		assertEquals(100, MainCanvas.getVolume());
		assertEquals(2, canvas.state);
	}
}
