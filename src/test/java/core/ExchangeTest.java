/*
 * Runs an exchange against a local billing server reached through the HTTP proxy properties. A
 * first request fails because the tank has no gems; after the phone number entry, the server sees
 * the phone and type_id 1 and answers with a failure. A second request, answered as paid, must
 * store the code in the number record and show it on the title of kept codes.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import stubs.BillingServer;

public class ExchangeTest {

	@Test
	public void aPrizeIsAskedForWithThePhoneNumberAndThePaidCodeIsKeptAndShown() throws Exception {
		BillingServer server = new BillingServer(0);
		// The proxy settings send the emulator's HTTP requests to the server started on port 0,
		// that is, any free port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Play.toExchange(50);

		// no gems in the tank: the second prize's condition fails
		Play.press(-2, -5);
		Play.waitFor("the failure note", () -> Play.shows("/billingnumber/b_note9.png"));
		Play.press(-5, -1, -5);
		Play.waitFor("the phone number entry", () -> Play.shows("/billingnumber/b_note10.png"));
		Play.enterDigits("0912345678");
		Play.press(-5);
		Play.waitFor("the confirmation", () -> Play.shows("/billingnumber/b_note12.png"));
		Play.press(-5);
		Play.waitFor("the waiting screen", () -> Play.shows("/billingnumber/b_note13.png"));
		Play.waitFor("the failure screen", () -> Play.shows("/billingimg/b_trade_f.png"));
		Play.appears(Play.colour("/billingimg/b_bg1.png"));
		assertEquals("phone=0912345678&type_id=1", server.lastQuery);

		server.answerPaid("ABCDEFGHIJKL");
		Play.press(-5);
		Play.waitFor("the prizes", () -> Play.shows("/billingimg/b_title_select.png"));
		Play.press(-5);
		Play.enterDigits("0987654321");
		Play.press(-5, -5);
		Play.waitFor("the success screen", () -> Play.shows("/billingnumber/b_note14.png"));
		DataInputStream number = new DataInputStream(new ByteArrayInputStream(Play.record("number")));
		// The record holds the code in the form this assert gives, followed by the text null as a
		// second UTF string.
		assertEquals("BCDEFGHIJKLM", number.readUTF());
		assertEquals("null", number.readUTF());

		Play.press(-5);
		Play.waitFor("the closing note", () -> Play.shows("/billingnumber/b_note15.png"));
		Play.press(-5, -5);
		Play.waitFor("the kept code", () -> Play.shows("/billingnumber/b_title6.png") && Play.find(0) != null);
		server.stop();
	}
}
