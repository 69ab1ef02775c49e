/*
 * Stores a one-byte fishdata, moves to the title menu's fourth entry and confirms, then waits
 * until the record store is gone.
 */
package core;

import org.junit.Test;

public class ResetTest {

	@Test
	public void entryFourRemovesTheSavedAquarium() throws Exception {
		Play.toTitleMenu();
		Play.store("fishdata", new byte[] { 1 });
		Play.press(-4, -4, -4, -5);
		Play.waitFor("fishdata to go", () -> !GameUtil.recordExists("fishdata"));
	}
}
