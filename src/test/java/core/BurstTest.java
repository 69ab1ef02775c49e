/*
 * Checks a whole burst in the tank. Three soft-key presses move from item 1 to 4, and fire on the
 * fish starts a burst of 5 gems, spending one of 10. At the end of the burst the fish has lost 30
 * of its 100 health.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BurstTest {

	@Test
	public void aBurstDropsARunOfGemsAndThenCostsThirtyPercentOfHealth() throws Exception {
		Play.toTank();
		Character fish = TankTest.fish();
		fish.health = 100;
		Play.press(-6, -6, -6);
		fish.sprite.setPosition(110, 150);
		Play.press(-5);
		assertEquals(4, GameState.burstMode);
		assertEquals(9, GameState.counters[4].itemsLeft);
		Play.waitFor("the burst to end", () -> GameState.burstMode == 0);
		assertEquals(5, GameState.gems.size());
		assertEquals(70, fish.health);
	}
}
