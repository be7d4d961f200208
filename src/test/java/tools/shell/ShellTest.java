/*
 * Tests ShellCommand on its own, and Shell running a queue of commands and reporting each outcome
 * to a listener. The listener puts events into a blocking queue, and the test reads them with a
 * 10-second timeout, so a missing event fails the test instead of hanging it.
 */
package tools.shell;

import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ShellTest {

	@Test
	public void commandReturnsOutputErrorAndExitCode() throws Exception {
		// The quoted script must be passed to sh as one argument, and stdout, stderr and the exit
		// code are returned separately.
		ShellCommandResult r = new ShellCommand("sh -c \"echo out; echo err 1>&2; exit 3\"").execute();
		assertEquals("out\n", r.getOutputString());
		assertEquals("err\n", r.getErrorString());
		assertEquals(3, r.getExitCode());
	}

	/** A shell whose listener puts each command's outcome into events. */
	private static Shell reportingShell(final BlockingQueue<String> events) {
		Shell sh = new Shell();
		// commandExecuted receives success and commandExceutionFailed receives failure. The method
		// names must match the listener's spelling.
		sh.addShellListener(new ShellAdapter() {
			public void commandExecuted(ShellEvent se) {
				events.add("ok:" + se.getResult());
			}
			public void commandExceutionFailed(ShellEvent se) {
				events.add("failed:" + se.getResult());
			}
		});
		return sh;
	}

	@Test
	public void shellRunsItsQueueAndReports() throws Exception {
		BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
		Shell sh = reportingShell(events);
		sh.exec(new ShellCommand("echo", new String[] { "one" }));
		sh.exec(new ShellCommand("sh", new String[] { "-c", "echo bad 1>&2" }));
		// Commands queued before start run in order once the shell starts.
		sh.start();
		assertEquals("ok:one\n", events.poll(10, TimeUnit.SECONDS));
		// The command exits with 0 but writes to stderr, and that output is reported as a failure.
		assertEquals("failed:bad\n", events.poll(10, TimeUnit.SECONDS));
		sh.stop();
	}

	@Test
	public void shellWithATimeoutRunsItsWholeQueueWhateverStderrHolds() throws Exception {
		BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
		Shell sh = reportingShell(events);
		sh.setTimeout(20);
		// 300000 bytes on stderr before stdout closes, more than a pipe holds
		sh.exec(new ShellCommand("sh", new String[] { "-c", "head -c 300000 /dev/zero | tr '\\000' e 1>&2; echo out" }));
		sh.exec(new ShellCommand("echo", new String[] { "two" }));
		sh.start();
		// The whole stderr text arrives with the failure, and the next queued command still runs.
		assertEquals("failed:" + "e".repeat(300000) + "\n", events.poll(10, TimeUnit.SECONDS));
		assertEquals("ok:two\n", events.poll(10, TimeUnit.SECONDS));
		sh.stop();
	}
}
