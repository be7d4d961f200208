/*
 * Tests TCPServer and TCPCommunicator against each other and against a bare socket. The tests
 * check the round trip of one message, that connections are closed when the server stops, that the
 * communicator closes its socket after a reply, and that a TCPConnector can start again straight
 * after a stop. Ports are found by binding a ServerSocket to port 0 and closing it again.
 */
package tools.tcp;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TCPTest {

	@Test
	public void serverAnswersCommunicator() throws Exception {
		int port;
		// Port 0 makes the system choose a free port; the socket is closed at once, so the server
		// below can bind to that number.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		// The subclass upper-cases each received message, so the reply proves the request went
		// through process.
		TCPServer server = new TCPServer("upper", port, 0) {
			protected TCPData process(TCPData data) {
				return new TCPData(data.toString().toUpperCase());
			}
		};
		server.start();
		try {
			Thread.sleep(200);
			TCPCommunicator tc = new TCPCommunicator("client", InetAddress.getLoopbackAddress(), port,
					new TCPData("hello"), 5000);
			// Gives the exchange time to complete before its result is read; the error string
			// serves as the message when the assertion fails.
			Thread.sleep(200);
			assertTrue(tc.getErrorString(), tc.isSuccess());
			assertEquals("HELLO", tc.getReply().toString());
			// a connection that sends nothing is closed when the server stops
			Socket idle = new Socket(InetAddress.getLoopbackAddress(), port);
			// Sets a read timeout so that, if the server keeps this connection open, the read
			// below throws SocketTimeoutException instead of blocking forever.
			idle.setSoTimeout(5000);
			Thread.sleep(200);
			server.stop();
			// -1 is end of stream, which shows that the server closed this connection, even though
			// it never sent any data, when it stopped.
			assertEquals(-1, idle.getInputStream().read());
			idle.close();
		} finally {
			// On the normal path stop runs twice, so a second stop must not throw.
			server.stop();
		}
	}

	@Test
	public void communicatorClosesItsConnectionAfterTheReply() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			ss.setSoTimeout(5000);
			Thread peer = new Thread(() -> {
				try (Socket s = ss.accept()) {
					s.setSoTimeout(5000);
					java.io.InputStream in = s.getInputStream();
					// The peer plays the server: it reads one message, answers "pong", and then
					// reads on until the client closes. IOExceptions, including a read timeout,
					// end the thread quietly.
					TCPData.recieve(in);
					new TCPData("pong").send(s.getOutputStream());
					// the client's close ends this read
					while (in.read() != -1) ;
				} catch (java.io.IOException ex) {
				}
			});
			peer.start();
			TCPCommunicator tc = new TCPCommunicator("client", InetAddress.getLoopbackAddress(), ss.getLocalPort(), new TCPData("ping"), 5000);
			assertEquals("pong", tc.getReply().toString());
			// The peer can only have ended within 3 s if its read saw end of stream, that is, if
			// the communicator closed its side; its own 5 s read timeout is later than this.
			peer.join(3000);
			assertFalse(peer.isAlive());
		}
	}

	@Test
	public void connectorStartsAgainRightAfterAStop() throws Exception {
		int port;
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		TCPConnector c = new TCPConnector("c", port, false);
		c.start();
		Thread.sleep(200);
		// start follows stop with no pause, which is the case under test.
		c.stop();
		c.start();
		Thread.sleep(500);
		try {
			assertTrue(c.isRunnig());
			// The Socket constructor throws if nothing is listening, so connecting successfully
			// proves the restarted connector accepts connections.
			new Socket(InetAddress.getLoopbackAddress(), port).close();
		} finally {
			c.stop();
		}
	}
}
