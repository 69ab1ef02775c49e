/*
 * Fetches a URL over HttpConnection and returns the body as UTF-8 text, read one byte at a time
 * until the stream ends.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetClient {

	/**
	 * Sends an HTTP GET and returns the body of the answer, or "" when there is no answer.
	 */
	public static String request(String url) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				body.write(b);
			}
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from opening the connection to decoding the text, gives the empty
			// string; the finally block closes the stream and the connection either way.
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
