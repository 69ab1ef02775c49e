/*
 * Checks that after the sound prompt's confirm the logo is drawn, and that the title and its
 * background follow no sooner than 1.5 seconds later.
 */
package core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroTest {

	@Test
	public void theLogoShowsForAMomentAndTheTitleFollows() {
		MainCanvas canvas = Play.start();
		Play.press(-5);
		Play.waitFor("the logo", () -> Play.shows("/images/logo.png"));
		long shown = System.currentTimeMillis();
		Play.waitFor("the title", () -> canvas.state == 2 && Play.shows("/images/title_bg.png"));
		assertTrue(System.currentTimeMillis() - shown > 1500);
	}
}
