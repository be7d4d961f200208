/*
 * Runs Downloader against an HttpServer on a free local port. One test checks a completed
 * byte-exact copy and its progress bar. The other checks that a stop call and a dropped connection
 * both end in downloadInterrupted. Listeners push into a BlockingQueue, so the test thread waits
 * for the download thread with a timeout, and poll returns null on timeout, which fails the
 * assertion.
 */
package tools.downloader;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JProgressBar;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DownloaderTest {

	@Test
	public void copiesAUrlToAFileWithItsProgress() throws Exception {
		byte[] data = new byte[50000];
		// A varying byte pattern makes a shifted or reordered copy fail the byte comparison.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/file.bin", ex -> {
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
			ex.close();
		});
		web.start();
		try {
			File f = File.createTempFile("download", ".bin");
			String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/file.bin";
			Downloader d = new Downloader(url, f.getPath(), 8192);
			JProgressBar pb = new JProgressBar();
			d.setProgressBar(pb);
			// Capacity 1: a second event would make add throw inside the listener.
			BlockingQueue<String> q = new ArrayBlockingQueue<String>(1);
			d.addDownloadListener(new DownloadListener() {
				public void downloadCompleted(DownloadEvent e) { q.add(e.getMessage() + " " + e.getSourceURL()); }
				public void downloadInterrupted(DownloadEvent e) { q.add("interrupted"); }
			});
			d.start();
			assertEquals("Download completed. " + url, q.poll(20, TimeUnit.SECONDS));
			assertTrue(Arrays.equals(data, Files.readAllBytes(f.toPath())));
			// The bar's value ends at the byte count, and its text shows "100 %".
			assertEquals(data.length, pb.getValue());
			assertEquals("100 %", pb.getString());
			f.delete();
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void stoppedOrBrokenDownloadsAreReportedAsInterrupted() throws Exception {
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/unsized", ex -> {
			// Length 0 makes the server send a chunked reply with no declared size.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[50000]);
			ex.close();
		});
		web.createContext("/broken", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[100]);
			ex.getResponseBody().flush();
			// Stopping the server after 100 bytes cuts the connection in the middle of the body.
			ex.getHttpContext().getServer().stop(0);
		});
		web.start();
		try {
			File f = File.createTempFile("download", ".bin");
			f.deleteOnExit();
			// Room for both events, one from each download.
			BlockingQueue<String> q = new ArrayBlockingQueue<String>(2);
			DownloadListener l = new DownloadListener() {
				public void downloadCompleted(DownloadEvent e) { q.add("completed"); }
				public void downloadInterrupted(DownloadEvent e) { q.add("interrupted"); }
			};
			String url = "http://127.0.0.1:" + web.getAddress().getPort();
			// The 10-byte buffer keeps the 50000-byte copy running while stop is called.
			Downloader d = new Downloader(url + "/unsized", f.getPath(), 10);
			d.addDownloadListener(l);
			d.start();
			// With no declared size, the bar's maximum is expected to stay 0.
			assertEquals(0, d.getProgressBar().getMaximum());
			d.stop();
			assertEquals("interrupted", q.poll(10, TimeUnit.SECONDS));
			d = new Downloader(url + "/broken", f.getPath(), 8192);
			d.addDownloadListener(l);
			d.start();
			assertEquals("interrupted", q.poll(10, TimeUnit.SECONDS));
		} finally {
			web.stop(0);
		}
	}
}
