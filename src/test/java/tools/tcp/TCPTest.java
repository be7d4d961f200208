package tools.tcp;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class TCPTest {

	@Test
	public void serverAnswersCommunicator() throws Exception {
		int port;
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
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
			Thread.sleep(200);
			assertTrue(tc.getErrorString(), tc.isSuccess());
			assertEquals("HELLO", tc.getReply().toString());
		} finally {
			server.stop();
		}
	}
}
