/*
 * Feeds the tank's fish until it drops a gem, waits for the gem to settle, steps the cursor from
 * its start at (120, 160) onto it and confirms, expecting the gem gone and the money up by 10.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GemTest {

	@Test
	public void aFedFishDropsAGemThatFallsToItsFloorAndCollectingItRaisesTheMoney() throws Exception {
		Play.toTank();
		Gem gem = TankTest.feedUntilAGem();
		Play.waitFor("the gem on its floor", () -> gem.y == gem.floorY);

		int money = GameState.money;
		// Rounds the offset to whole cursor steps of 8 pixels: a gem at x 163 gives round(43 / 8)
		// = 5 presses of -4.
		int right = Math.round((gem.x - 120) / 8f);
		int down = Math.round((gem.floorY - 160) / 8f);
		for (int i = 0; i < Math.abs(right); i++) {
			Play.press(right > 0 ? -4 : -3);
		}
		for (int i = 0; i < down; i++) {
			Play.press(-2);
		}
		Play.press(-5);
		assertEquals(0, GameState.gems.size());
		assertEquals(money + 10, GameState.money);
	}
}
