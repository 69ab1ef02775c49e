/*
 * Watches a fish that is never fed: while it lives its sequence is between 6 and 11. Pushing
 * fadeTime to 479 starts the fade on sequence 12 with an attached Sprite2, and the fish rises. At
 * 499 it finishes and leaves the tank.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Sprite2;

public class FishFadeTest {

	@Test
	public void anUnfedFishShowsZeroHealthThenFadesRisingAndIsRemoved() throws Exception {
		Play.toTank();
		Character fish = TankTest.fish();
		int sequence = (Integer) Play.field(fish.sprite, "sequence");
		assertTrue("sequence " + sequence, sequence >= 6 && sequence <= 11);

		// Set just short of the fade threshold, so the next tick starts the fade.
		fish.fadeTime = 479;
		Play.waitFor("the fade", () -> fish.fadingOut);
		assertEquals(12, Play.field(fish.sprite, "sequence"));
		assertTrue(Play.field(fish.sprite, "attached") instanceof Sprite2);
		int y = fish.sprite.y;
		Play.waitFor("the fish to rise", () -> fish.sprite.y < y);

		fish.fadeTime = 499;
		Play.waitFor("the fish to go", () -> GameState.fish.isEmpty());
	}
}
