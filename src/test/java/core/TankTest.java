/*
 * Gives the other tests their fish and gem, and checks that a new tank holds one fish, draws its
 * money digits and some white pixel, and has ten items in every counter.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The aquarium as GameLoop's state 4 runs it. The cursor starts at (120, 160), on the new fish.
 */
public class TankTest {

	/**
	 * The first fish; callers rely on a new tank holding exactly one fish.
	 */
	static Character fish() {
		return (Character) GameState.fish.elementAt(0);
	}

	/** Feeds the new fish, which the cursor starts on, and waits for the gem that it drops. */
	static Gem feedUntilAGem() {
		Character fish = fish();
		Play.press(-5);
		Play.waitFor("the fish fed", () -> fish.health > 0);
		// Setting lastFireTime 10 back makes the fish's last drop look older, so the gem comes
		// sooner.
		fish.lastFireTime -= 10;
		Play.waitFor("a gem", () -> GameState.gems.size() == 1);
		return (Gem) GameState.gems.elementAt(0);
	}

	@Test
	public void aNewTankShowsItsFishTheMoneyAndTheItemCounts() throws Exception {
		Play.toTank();
		assertEquals(1, GameState.fish.size());
		Play.waitFor("the fish", () -> Play.shows("/images/fish/fish_0.png"));
		Play.appears(Play.colour("/images/num_mm2.png"));
		Play.appears(0xffffff);
		for (int i = 0; i < GameState.counters.length; i++) {
			assertEquals(10, GameState.counters[i].itemsLeft);
		}
	}
}
