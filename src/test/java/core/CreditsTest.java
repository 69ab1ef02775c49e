package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class CreditsTest {

	@Test
	public void theNamesScrollOnTheGradientOfSetUntilAKey() {
		Play.toTitleMenu();
		Play.press(-4, -4, -5);
		Play.appears(0x1e5aaa);
		Play.waitFor("the title to go", () -> !Play.shows("/images/title_bg.png"));
		int[] firstLine = Play.appears(0xffffff);
		Play.waitFor("the names to scroll up", () -> Play.appears(0xffffff)[1] < firstLine[1]);
		assertEquals("1.0.0", GameMidlet.instance.getAppProperty("MIDlet-Version"));
		assertNotNull(GameMidlet.instance.getAppProperty("MIDlet-Description"));

		Play.press(-5);
		Play.waitFor("the title", () -> Play.shows("/images/title_bg.png"));
	}
}
