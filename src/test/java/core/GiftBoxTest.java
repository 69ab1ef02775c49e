/*
 * Plays the day's gift: with a saved tank holding 100 money and no date stored for today, choosing
 * the second of three boxes must add a prize of 30 to 150, write today's date to fishDate, and on
 * a restart the same day go straight to the tank with the same money.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class GiftBoxTest {

	@Test
	public void theChosenBoxsPrizeGoesIntoTheLoadedMoneyOnceAndTheDayIsKept() throws Exception {
		Play.toTitleMenu();
		// Written before -5 so that the title's choice finds a saved tank holding 100 money.
		Play.store("fishdata", savedTankWithMoney(100));
		Play.press(-5);
		Play.waitFor("three boxes", () -> Play.shows("/images/gift/box.png"));
		Play.press(-5);
		Play.waitFor("the prizes' panels", () -> Play.shows("/images/gift/dp_05.png"));
		Play.waitFor("the cursor on a box", () -> Play.shows("/images/cursor.png"));
		int cursor = Play.colour("/images/cursor.png");
		int firstBox = Play.appears(cursor)[0];
		Play.press(-4);
		// The cursor's top-left x must grow, which means it has moved to a box further right.
		Play.waitFor("the cursor on the next box", () -> Play.appears(cursor)[0] > firstBox);
		Play.press(-5);
		Play.waitFor("the prize and its star", () -> Play.shows("/images/gift/star.png"));
		Play.press(-5);
		// A non-null counters[0] means the tank is set up, not just that the state has switched to
		// 4.
		Play.waitFor("the tank", () -> Play.canvas.state == 4 && GameState.counters[0] != null);
		int prize = GameState.money - 100;
		// Only 30, 50, 70, 90, 110, 130 and 150 pass: each is odd in steps of 20 and lies within
		// the range.
		assertTrue("prize " + prize, prize >= 30 && prize <= 150 && prize % 20 == 10);
		assertArrayEquals(Play.today(), Play.record("fishDate"));

		// save and leave, then start again the same day: straight to the tank, no second prize
		Play.press(-7, -2, -2, -5);
		Play.waitFor("the title", () -> Play.canvas.state == 2);
		Play.press(-5, -5);
		Play.waitFor("the tank again", () -> Play.canvas.state == 4);
		Play.waitFor("the money loaded", () -> GameState.money > 0);
		assertEquals(100 + prize, GameState.money);
	}

	/**
	 * Builds a record of big-endian ints: the money, two zeros, then seven fives.
	 */
	private static byte[] savedTankWithMoney(int money) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(money);
		out.writeInt(0);
		out.writeInt(0);
		for (int i = 0; i < 7; i++) {
			out.writeInt(5);
		}
		return bytes.toByteArray();
	}
}
