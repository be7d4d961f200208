/*
 * Tests the static Profiler by timing two sleeps and reading the call count, the total time and
 * the report.
 */
package tools.profiler;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProfilerTest {

	@Test
	public void measuresCallsAndTime() throws Exception {
		// Profiler state is static, so reset removes counts left by earlier code.
		Profiler.reset();
		for (int i = 0; i < 2; i++) {
			Profiler.start("sleep");
			Thread.sleep(60);
			Profiler.stop("sleep");
		}
		assertEquals(2, Profiler.getTotalCalls("sleep"));
		// Two sleeps of at least 60 ms add up to at least 0.12 s, which leaves margin above 0.1.
		assertTrue(Profiler.getTotalTimeInSec("sleep") >= 0.1);
		String report = Profiler.getCurrentReport();
		assertTrue(report, report.contains("sleep") && report.contains("Total memory used:"));
	}
}
