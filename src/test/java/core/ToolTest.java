/*
 * Six -6 presses pick a tool, twenty -1 presses bring the cursor to the top and -5 drops the tool
 * there; counter 0 must lose one item and a fish at full health must come within 5 pixels of the
 * tool.
 */
package core;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class ToolTest {

	@Test
	public void theFishSwimsAfterAToolInTheTank() throws Exception {
		Play.toTank();
		Character fish = TankTest.fish();
		fish.health = 100;
		Play.press(-6, -6, -6, -6, -6, -6);
		// at the top, above wherever the fish swims, so that it meets the tool as it sinks
		Play.press(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -5);
		assertEquals(9, GameState.counters[0].itemsLeft);
		Sprite tool = ((Tool) GameState.tools.elementAt(0)).sprite;
		Play.waitFor("the fish at the tool",
				() -> GameUtil.distance(fish.sprite.x, fish.sprite.y, tool.getX(), tool.getY()) < 5);
	}
}
