/*
 * Checks the exchange's phone entry: confirm brings up the confirmation only for ten digits
 * starting 09, and -7 clears the number and then backs out one screen at a time.
 */
package core;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PhoneNumberTest {

	@Test
	public void onlyTenDigitsThatStartWith09AndNot090AreTaken() throws Exception {
		Play.toExchange(50);
		Play.press(-5);
		Play.waitFor("the phone number entry", () -> Play.shows("/billingnumber/b_note11.png"));
		// after the 0 only a 9 is taken
		Play.enterDigits("05");
		// After the 9 this run starts 090, so the following confirm must not bring up the
		// confirmation.
		Play.enterDigits("90123456789");
		Play.press(-5);
		assertFalse(Play.shows("/billingnumber/b_note12.png"));

		Play.press(-7);
		Play.waitFor("the number cleared", () -> Play.shows("/billingnumber/b_note11.png"));
		Play.enterDigits("09123");
		Play.press(-5);
		// Five digits are too few, so the confirmation must not show.
		assertFalse(Play.shows("/billingnumber/b_note12.png"));
		Play.enterDigits("45678");
		Play.press(-5);
		Play.waitFor("the confirmation", () -> Play.shows("/billingnumber/b_note12.png"));

		// Each -7 now backs out one screen: from the confirmation to the entry, then to the prize
		// list, then to the tank's pause.
		Play.press(-7);
		Play.waitFor("the entry again", () -> Play.shows("/billingnumber/b_note11.png"));
		Play.press(-7);
		Play.waitFor("the prizes", () -> Play.shows("/billingimg/b_title_select.png"));
		Play.press(-7);
		Play.waitFor("the tank's pause", () -> Play.find(0xdee2e3) != null);
	}
}
