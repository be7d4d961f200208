package tools.web;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import tools.gui.Swing;

public class URLConnectorTest {

	private static void respond(HttpExchange ex, byte[] body) throws java.io.IOException {
		// The body length is sent with the headers, so the response is sent with a fixed length.
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	@Test
	public void fetchesDirectlyThroughAProxyAndThroughAPacFile() throws Exception {
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int proxyPort = proxy.getAddress().getPort();
		// The "/" context handles every path except /proxy.pac, which HttpServer gives to the
		// longer matching context.
		web.createContext("/", ex -> respond(ex, ("<html>\n<body>" + ex.getRequestURI().getPath() + "</body>\n</html>").getBytes()));
		web.createContext("/proxy.pac", ex -> respond(ex, ("function FindProxyForURL(url, host) {\n"
				+ "  if (isPlainHostName(host) || dnsDomainIs(host, '.example')) return 'DIRECT';\n"
				+ "  if (shExpMatch(url, '*/auto/*') && isInNet(host, '127.0.0.0', '255.0.0.0'))\n"
				+ "    return 'PROXY 127.0.0.1:" + proxyPort + "; DIRECT';\n"
				+ "  return 'DIRECT';\n}\n").getBytes()));
		String auth = "Basic " + Base64.getEncoder().encodeToString((System.getProperty("user.name") + ":secret").getBytes());
		proxy.createContext("/", ex -> {
			// Without the expected credentials the proxy answers 407 with a Basic challenge; the
			// length -1 means the response has no body.
			if (!auth.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"test\"");
				ex.sendResponseHeaders(407, -1);
				ex.close();
				return;
			}
			// A request sent to a proxy carries the full URL, so it can be opened directly;
			// Proxy.NO_PROXY keeps the forwarded fetch off any configured proxy.
			URL target = ex.getRequestURI().toURL();
			respond(ex, ("proxied " + new String(target.openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes())).getBytes());
		});
		web.start();
		proxy.start();
		String base = "http://127.0.0.1:" + web.getAddress().getPort();
		try {
			// "NONE" means a direct connection, so the page arrives without the proxy's prefix.
			assertEquals("<html><body>/direct</body></html>", URLConnector.getHTML(
					(HttpURLConnection) URLConnector.openConnection(base + "/direct", new CustomProxyInfo("NONE"))));

			// the user name starts as the login name; the password is asked for first
			new Thread(() -> {
				try {
					List<JTextField> tf = null;
					// The helper thread waits up to 5 s, in 50 ms steps, for a showing window that
					// has at least two text fields. It then types the password into the second
					// field and presses OK, because the request below blocks until that dialog is
					// answered.
					for (int i = 0; i < 100 && (tf == null || tf.size() < 2); i++) {
						Thread.sleep(50);
						tf = Swing.on(() -> {
							for (java.awt.Window w : java.awt.Window.getWindows())
								if (w.isShowing() && !Swing.all(w, JTextField.class, x -> true).isEmpty())
									return Swing.all(w, JTextField.class, x -> true);
							return null;
						});
					}
					final List<JTextField> fields = tf;
					SwingUtilities.invokeAndWait(() -> fields.get(1).setText("secret"));
					Swing.run(Swing.button("OK")::doClick);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			assertEquals("proxied <html><body>/viaproxy</body></html>", URLConnector.getHTML((HttpURLConnection) URLConnector
					.openConnection(base + "/viaproxy", new CustomProxyInfo("HTTP", "127.0.0.1", proxyPort))));

			// No helper thread runs for this request, so it must get through the proxy without the
			// dialog appearing again.
			assertEquals("proxied <html><body>/auto/page</body></html>", URLConnector.getHTML((HttpURLConnection) URLConnector
					.openConnection(base + "/auto/page", new CustomProxyInfo("AUTO", base + "/proxy.pac"))));
			assertEquals("<html><body>/plain</body></html>", URLConnector.getHTML((HttpURLConnection) URLConnector
					.openConnection(base + "/plain", new CustomProxyInfo("AUTO", base + "/proxy.pac"))));
		} finally {
			// A delay of 0 stops both servers at once, without waiting for open exchanges.
			web.stop(0);
			proxy.stop(0);
		}
	}
}
