package core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TitleTest {

	@Test
	public void fishAndCrabMoveAndEntryTwoTurnsTheSoundOffAndOn() {
		MainCanvas canvas = Play.start();
		Play.press(-5);
		Play.waitFor("the intro", () -> canvas.state == 1);
		Play.press(-5);
		Play.waitFor("the title", () -> Play.shows("/images/crab.png"));
		int[] crab = Play.where("/images/crab.png");
		int[] fish = Play.where("/images/fish/fish_0.png");
		Play.waitFor("the crab to walk", () -> !Arrays.equals(crab, Play.where("/images/crab.png")));
		Play.waitFor("the fish to swim", () -> !Arrays.equals(fish, Play.where("/images/fish/fish_0.png")));

		Play.press(-1, -4, -5);
		assertEquals(0, MainCanvas.getVolume());
		// the number keys step and confirm as well
		Play.press(54, 52, 53);
		assertEquals(100, MainCanvas.getVolume());
		assertEquals(2, canvas.state);
	}
}
