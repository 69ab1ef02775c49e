/*
 * Checks that left from the first title entry wraps to Exit and that fire then ends the MIDlet.
 */
package core;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void leftFromTheFirstEntryWrapsToExitWhichEndsTheMidlet() {
		Play.toTitleMenu();
		Play.press(-3, -5);
		Play.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance);
	}
}
