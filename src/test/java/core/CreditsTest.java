package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class CreditsTest {

	@Test
	public void theNamesScrollOnTheGradientOfSetUntilAKey() {
		Play.toTitleMenu();
		Play.press(-4, -4, -5);
		Play.waitFor("the gradient's top colour", () -> Play.find(0x1e5aaa) != null);
		assertFalse(Play.shows("/images/title_bg.png"));
		int[] firstLine = Play.find(0xffffff);
		assertNotNull(firstLine);
		Play.waitFor("the names to scroll up", () -> Play.find(0xffffff)[1] < firstLine[1]);
		assertEquals("1.0.0", GameMidlet.instance.getAppProperty("MIDlet-Version"));
		assertNotNull(GameMidlet.instance.getAppProperty("MIDlet-Description"));

		Play.press(-5);
		Play.waitFor("the title", () -> Play.shows("/images/title_bg.png"));
	}
}
