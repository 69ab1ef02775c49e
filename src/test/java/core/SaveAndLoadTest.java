/*
 * Checks pause and persistence: while the game is paused the fish's sprite stays still, and
 * save-and-leave returns to the title with the fish and gems cleared and a fishdata record
 * written. Starting again restores the fish's health to within 2, the gem, counter 1's items and
 * the money, and a record cut after 40 bytes still loads.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SaveAndLoadTest {

	@Test
	public void pauseStopsTheFishAndSaveAndLeaveKeepsTheTankForTheNextStart() throws Exception {
		Play.toTank();
		Character fish = TankTest.fish();
		TankTest.feedUntilAGem();
		GameState.money = 40;

		Play.press(-7);
		assertTrue(GameState.paused);
		Play.waitFor("the pause panel", () -> Play.find(0xdee2e3) != null);
		int x = fish.sprite.x;
		int y = fish.sprite.y;
		GameUtil.sleep(500);
		assertEquals(x, fish.sprite.x);
		assertEquals(y, fish.sprite.y);
		Play.press(-5);
		assertFalse(GameState.paused);

		// -7 pauses, two -2 presses reach save-and-leave, and -5 confirms it.
		Play.press(-7, -2, -2, -5);
		Play.waitFor("the title", () -> Play.canvas.state == 2);
		assertTrue(GameUtil.recordExists("fishdata"));
		assertTrue(GameState.fish.isEmpty() && GameState.gems.isEmpty());

		Play.press(-5, -5);
		Play.waitFor("the tank loaded", () -> Play.canvas.state == 4 && GameState.fish.size() == 1);
		assertEquals(fish.health, TankTest.fish().health, 2);
		assertEquals(1, GameState.gems.size());
		assertEquals(0, ((Gem) GameState.gems.elementAt(0)).gemType);
		// The one feed took one of counter 1's ten items, and the 9 must survive the save.
		assertEquals(9, GameState.counters[1].itemsLeft);
		assertEquals(40, GameState.money);

		// A record cut short in its gems still opens the tank, with the counts that it lost at 0.
		Play.press(-7, -2, -2, -5);
		Play.waitFor("the title", () -> Play.canvas.state == 2);
		// Keeps only the first 40 bytes of the saved record and writes them back as record 1.
		Play.store("fishdata", Arrays.copyOf(Play.record("fishdata"), 4 + 4 + 26 + 4 + 2));
		Play.press(-5, -5);
		Play.waitFor("the tank loaded", () -> Play.canvas.state == 4 && GameState.fish.size() == 1);
		Play.waitFor("the gem", () -> Play.shows("/images/gems/ts_00.png"));
		assertEquals(0, GameState.counters[1].itemsLeft);
	}
}
