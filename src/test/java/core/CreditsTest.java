/*
 * Opens the credits from the title menu, waits for the gradient colour and white names, and checks
 * that the names move up and that the MIDlet's version and description properties are set. A key
 * returns to the title. Then a recording Graphics checks that a third name never lands on a row
 * already used in a frame.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

		// With a third name, every line keeps a row of its own, and the last is drawn to the end.
		String[] names = Play.canvas.menuNames;
		Play.canvas.menuNames = new String[] { names[0], names[1], "third" };
		Map<Integer, String> frame = new HashMap<>();
		// fillRect starts a new frame by clearing the map, and drawString fails if two texts share
		// a y in one frame.
		Graphics recorder = new Graphics() {
			public Font getFont() {
				return Font.getDefaultFont();
			}

			public void setColor(int r, int g, int b) {
			}

			public void fillRect(int x, int y, int width, int height) {
				frame.clear();
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void drawString(String text, int x, int y, int anchor) {
				assertNull(text + " drawn over another line", frame.put(y, text));
			}
		};
		CreditsScreen credits = new CreditsScreen(Play.canvas, recorder);
		// scrollY is set to 300 through reflection, so a single scrollCredits call draws a known
		// position that must still include the first item name.
		Play.setField(credits, "scrollY", (short) 300);
		credits.scrollCredits();
		assertTrue(frame.containsValue(Play.canvas.itemNames[0]));
	}
}
