/*
 * A stand-in for the billing server that BillingScreen asks
 * (http://portal.example/billing/billing.jsp?phone=...&type_id=...), which can't be had.
 * It listens on 127.0.0.1, and the game's JVM reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the address in the game stays as it is.
 * It answers every request unpaid ("1"); only a test's own call to answerPaid makes it answer
 * "0," and a code. Start it with: java stubs/BillingServer.java PORT
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class BillingServer {
	private final HttpServer server;
	private volatile String answer = "1";
	/** The query of the last request, or null before any. */
	public volatile String lastQuery;

	public BillingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/billing/billing.jsp", exchange -> {
			lastQuery = exchange.getRequestURI().getQuery();
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** From now on every request is paid, with this code. */
	public void answerPaid(String code) {
		answer = "0," + code;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new BillingServer(Integer.parseInt(args[0]));
		System.out.println("billing stand-in on 127.0.0.1:" + args[0] + ", answering unpaid");
	}
}
