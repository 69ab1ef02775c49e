/*
 * Drops one food away from the fish and checks that the counter falls to 9, the food sinks, and
 * the fish eats it and gains health.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class FeedingTest {

	@Test
	public void foodSinksAndTheHungryFishChasesEatsItAndIsHealed() throws Exception {
		Play.toTank();
		Character fish = TankTest.fish();
		// Six ups and ten lefts move the cursor up and to the left, and fire drops item 1, the
		// first food.
		Play.press(-1, -1, -1, -1, -1, -1, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -5);
		assertEquals(9, GameState.counters[1].itemsLeft);
		Sprite food = ((Food) GameState.foods.elementAt(0)).sprite;
		int y = food.getY();
		Play.waitFor("the food to sink", () -> food.getY() > y);
		Play.waitFor("the fish to eat it", () -> GameState.foods.isEmpty());
		assertTrue(fish.health > 0);
	}
}
