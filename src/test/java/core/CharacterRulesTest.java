/*
 * Drives Character directly, painting into a 240 by 320 off-screen image. The tests cover its
 * saved form, healing and hunger, chasing food, fading, the cost of bursts and hit tests. Tests
 * that depend on time first wait for a fresh second of GameUtil.now(), so no tick falls between
 * their steps.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the fish that the aquarium rests on. The game waits at its sound prompt, which
 * leaves the tank's lists alone.
 */
public class CharacterRulesTest {
	private static Graphics g;

	@BeforeClass
	public static void startTheEmulator() {
		Play.start();
		g = Image.createImage(240, 320).getGraphics();
	}

	/** Waits for a new second of GameUtil.now(), so that the next steps see no tick. */
	private static void atTheStartOfASecond() {
		int now = GameUtil.now();
		while (GameUtil.now() == now) {
			GameUtil.sleep(5);
		}
	}

	@Test
	public void aFishReadsBackWhatItWrote() throws Exception {
		Character fish = new Character(3, 100, 12);
		fish.heal(2);
		fish.fadingOut = true;
		fish.timeLeft = 7;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		fish.write(new DataOutputStream(bytes));
		// write gives 26 bytes for this fish, and saved tanks store each fish this way.
		assertEquals(26, bytes.size());
		Character read = new Character(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(3, read.type);
		assertEquals(100, read.maxHealth);
		assertEquals(fish.health, read.health);
		assertEquals(12, read.fireDelay);
		assertTrue(read.fadingOut);
		assertEquals(7, read.timeLeft);
		// The delay until the next fire is read back equal to the fire delay of 12.
		assertEquals(12, read.nextFireDelay);

		// Only the first 10 bytes: a cut record still gives a fish of type 3 that paints without
		// throwing.
		Character cut = new Character(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray(), 0, 10)));
		assertEquals(3, cut.type);
		cut.paint(g, false, false);
	}

	@Test
	public void healingAddsByFoodTypeUpToTheCapAndHungerDrainsByTime() {
		atTheStartOfASecond();
		Character fish = new Character(0, 100, 10);
		// The asserts fix the results: 20, then 60, unchanged by type 4, then 100.
		fish.heal(1);
		assertEquals(20, fish.health);
		fish.heal(2);
		assertEquals(60, fish.health);
		fish.heal(4);
		assertEquals(60, fish.health);
		fish.heal(3);
		assertEquals(100, fish.health);
		// type 0 drains 2 a second, type 15 1
		fish.lastMoveTime -= 5;
		// Five seconds back at 2 a second: 100 - 10 = 90. The type 15 fish below loses 5.
		assertEquals(90, fish.getCurrentHealth());
		Character other = new Character(15, 100, 10);
		other.heal(3);
		other.lastMoveTime -= 5;
		assertEquals(95, other.getCurrentHealth());

		// with food in the tank, the move that looks for it must not swallow the drain
		GameState.foods.addElement(new Food(1, 0));
		for (int i = 0; i < 3; i++) {
			other.paint(g, false, false);
		}
		other.health = 100;
		other.lastMoveTime -= 5;
		other.paint(g, false, false);
		GameState.foods.removeAllElements();
		assertEquals(95, other.health);
	}

	@Test
	public void aHungryFishSwimsToTheNearestOfThreeFoods() {
		Character fish = new Character(0, 100, 10);
		fish.sprite.setPosition(100, 100);
		// The nearest food is straight below at distance 10; four paints leave the fish one pixel
		// lower with x unchanged.
		int[][] foods = { { 100, 110 }, { 10, 10 }, { 200, 300 } };
		for (int[] at : foods) {
			Food food = new Food(1, 0);
			food.sprite.setPosition(at[0], at[1]);
			GameState.foods.addElement(food);
		}
		for (int i = 0; i < 4; i++) {
			fish.paint(g, false, false);
		}
		GameState.foods.removeAllElements();
		assertEquals(100, fish.sprite.x);
		assertEquals(101, fish.sprite.y);
	}

	@Test
	public void aFishAtZeroHealthFadesAndThenFinishes() {
		Character fish = new Character(0, 100, 10);
		// 480 starts the fade, and 500 finishes the fish.
		fish.fadeTime = 480;
		fish.paint(g, false, false);
		assertTrue(fish.fadingOut);
		assertFalse(fish.finished);
		fish.fadeTime = 500;
		fish.paint(g, false, false);
		assertTrue(fish.finished);

		// At 479 with the last fade time five seconds back, two paints are enough to start the
		// fade.
		Character late = new Character(0, 100, 10);
		late.fadeTime = 479;
		late.lastFadeTime -= 5;
		late.paint(g, false, false);
		late.paint(g, false, false);
		assertTrue(late.fadingOut);

		// A fish with health above zero does not fade, even at 480.
		Character fed = new Character(0, 100, 10);
		fed.heal(1);
		fed.fadeTime = 480;
		fed.paint(g, false, false);
		assertFalse(fed.fadingOut);
	}

	@Test
	public void theLastGemOfABurstCostsHealthAsTheBurstModeSays() {
		// Pairs of burst mode and expected health after the last gem: 70, 40 and 0. Each round
		// also expects exactly one gem and burstMode cleared to 0.
		int[][] modes = { { 4, 70 }, { 5, 40 }, { 6, 0 } };
		for (int[] mode : modes) {
			atTheStartOfASecond();
			Character fish = new Character(0, 100, 10);
			fish.heal(3);
			GameState.gems.removeAllElements();
			GameState.burstMode = mode[0];
			fish.burstGemsLeft = 1;
			for (int i = 0; i < 16; i++) {
				fish.paint(g, false, false);
			}
			assertEquals(1, GameState.gems.size());
			assertEquals(0, fish.burstGemsLeft);
			assertEquals("mode " + mode[0], mode[1], fish.health);
			assertEquals(0, GameState.burstMode);
		}
	}

	@Test
	public void foodHitsWhenItsCornerIsWithinTheFishEdgesIncluded() {
		Character fish = new Character(0, 100, 10);
		// The fish's box spans x 50 to 90 with both edges included: food at x 90 hits, 91 misses,
		// and 49 misses on the left.
		fish.sprite.setPosition(50, 100);
		Food food = new Food(1, 0);
		food.sprite.setPosition(90, 130);
		assertTrue(fish.hitTest(food));
		assertTrue(fish.hit);
		food.sprite.setPosition(91, 130);
		assertFalse(fish.hitTest(food));
		assertFalse(fish.hit);
		food.sprite.setPosition(49, 110);
		assertFalse(fish.hitTest(food));
	}
}
