/*
 * Points the JVM's HTTP proxy at a port where nothing listens, asks for the fourth prize with a
 * valid number, and expects the connection-failure screen and then, after leaving, the tank's
 * pause panel.
 */
package core;

import java.net.ServerSocket;

import org.junit.Test;

public class NoServerTest {

	@Test
	public void withNoAnswerTheConnectionFailureShows() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket at once leaves that port with
		// no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		Play.toExchange(0);
		// the fourth prize asks for one fish, which a new tank has
		Play.press(-2, -2, -2, -5);
		Play.enterDigits("0911111111");
		Play.press(-5, -5);
		Play.waitFor("the connection failure", () -> Play.shows("/billingimg/b_title_connect_f.png"));
		Play.press(-5, -7);
		Play.waitFor("the tank's pause", () -> Play.find(0xdee2e3) != null);
	}
}
