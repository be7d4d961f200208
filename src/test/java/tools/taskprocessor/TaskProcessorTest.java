/*
 * Tests the task runner and its helpers from the outside by watching what reaches a listener and a
 * progress bar. Recorder turns each listener callback into an entry in a bounded queue, and the
 * test thread polls that queue with timeouts, so events raised on the processor's thread can be
 * checked in order without racing. The first two tests cover a normal run, a skip and a stop. The
 * other two cover FileProgresser, which follows files as they appear, and Waiter, which polls a
 * condition.
 */
package tools.taskprocessor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JProgressBar;

import org.junit.Test;

import tools.console.DefaultConsole;
import tools.math.interval.real.RealInterval;

public class TaskProcessorTest {

	/**
	 * A completion is recorded as the task object itself and every other event as a fixed string,
	 * so assertSame checks which task finished and assertEquals checks the kind of event.
	 */
	private static class Recorder implements TaskProcessorListener {
		/**
		 * Capacity 20 is far above the four events any test here produces; BlockingQueue.add
		 * throws IllegalStateException once the queue is full.
		 */
		final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(20);
		public void taskCompleted(TaskProcessorEvent e) { events.add(e.getTask()); }
		public void taskTimeout(TaskProcessorEvent e) { events.add("timeout"); }
		public void taskInterrupt(TaskProcessorEvent e) { events.add("interrupt"); }
		public void taskFailed(TaskProcessorEvent e) { events.add("failed"); }
		public void finished(TaskProcessorEvent e) { events.add("finished"); }
		public void interrupted(TaskProcessorEvent e) { events.add("interrupted"); }
	}

	/** A task that ends only when it is interrupted. */
	private static class EndlessTask extends TestTask {
		EndlessTask() { super("endless"); }
		/**
		 * With an empty start the task never reports completion by itself, so the processor can
		 * only leave it through skip or stop.
		 */
		public synchronized void start() { }
	}

	@Test
	public void runsTasksInOrderWithProgress() throws Exception {
		JProgressBar pb = new JProgressBar();
		Recorder r = new Recorder();
		Task a = new TestTask("a"), b = new TestTask("b");
		TaskProcessor tp = new TaskProcessor(new DefaultConsole(), pb, Arrays.asList(a, b));
		tp.setTaskProcessorListener(r);
		tp.start();
		// poll returns null after 5 s instead of blocking, so a missing event fails the assertion
		// rather than hanging the test.
		assertSame(a, r.events.poll(5, TimeUnit.SECONDS));
		assertSame(b, r.events.poll(5, TimeUnit.SECONDS));
		assertEquals("finished", r.events.poll(5, TimeUnit.SECONDS));
		// The empty invokeAndWait returns only after every event already queued on the dispatch
		// thread has run, so progress updates posted there are applied before the value is read.
		Thread.sleep(100);
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		// 100 is the default maximum of a JProgressBar, so the bar must be full once both tasks
		// are done.
		assertEquals(100, pb.getValue());
	}

	@Test
	public void skipMovesOnAndStopInterrupts() throws Exception {
		Recorder r = new Recorder();
		Task b = new TestTask("b");
		// There is no console and no progress bar here, so the processor has to run with both of
		// them null; the order is endless, b, endless.
		TaskProcessor tp = new TaskProcessor(null, null, Arrays.asList(new EndlessTask(), b, new EndlessTask()));
		tp.setTaskProcessorListener(r);
		tp.start();
		// Gives the first endless task time to be running before skip is called.
		Thread.sleep(100);
		tp.skip();
		// Skipping gives "interrupt" for the first endless task, and the processor then goes on to
		// b, which completes normally.
		assertEquals("interrupt", r.events.poll(5, TimeUnit.SECONDS));
		assertSame(b, r.events.poll(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		// Stopping during the second endless task gives "interrupt" for that task and then
		// "interrupted" for the whole run, never "finished".
		tp.stop();
		assertEquals("interrupt", r.events.poll(5, TimeUnit.SECONDS));
		assertEquals("interrupted", r.events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void fileProgresserFollowsAppearingFiles() throws Exception {
		File dir = Files.createTempDirectory("probs").toFile();
		List<File> files = new ArrayList<File>();
		for (String n : new String[] { "a.out", "b.out" }) files.add(new File(dir, n));
		JProgressBar pb = new JProgressBar();
		// Neither file exists yet. The progresser gets a copy of the list, so the test's own list
		// stays as it is, and its progress is mapped onto the range 0 to 100.
		FileProgresser fp = new FileProgresser(new ArrayList<File>(files), pb, new RealInterval(0, 100));
		fp.start();
		Thread.sleep(100);
		// No watched file exists yet, so the progresser must still be running.
		assertFalse(fp.isFinished());
		Files.write(files.get(0).toPath(), new byte[] { 1 });
		Thread.sleep(200);
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		// One of two files present gives half of the range 0 to 100, that is 50.
		assertEquals(50, pb.getValue());
		Files.write(files.get(1).toPath(), new byte[] { 1 });
		Thread.sleep(200);
		// Once both files exist the progresser reports that it has finished.
		assertTrue(fp.isFinished());
	}

	@Test
	public void waiterWaitsForItsCondition() throws Exception {
		// The condition becomes true 150 ms after this point, and breakConditionMet records in the
		// queue the first time it sees that.
		final long until = System.currentTimeMillis() + 150;
		final BlockingQueue<String> q = new ArrayBlockingQueue<String>(1);
		Waiter w = new Waiter() {
			protected boolean breakConditionMet() {
				boolean met = System.currentTimeMillis() >= until;
				if (met) q.add("met");
				return met;
			}
		};
		// Sets the pause between checks of the condition.
		w.setDelay(10);
		w.waitForCondition();
		// Nothing may arrive within 50 ms. That is only possible if waitForCondition returned
		// before the condition was met, so the checking has to happen off the calling thread.
		assertNull(q.poll(50, TimeUnit.MILLISECONDS));
		// The condition must then be reached and reported within 2 s.
		assertEquals("met", q.poll(2, TimeUnit.SECONDS));
	}
}
