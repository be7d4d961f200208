/*
 * Accumulates timing and memory figures for one named profiler entry. start pushes the current
 * used memory and nanosecond time; stop pops them, and only the outermost stop adds to the totals.
 * Nested or recursive starts therefore count as calls but are not timed twice.
 */
package tools.profiler;

import java.util.Stack;

import tools.math.MathTools;

/** Results of one method of profiler. */
class ProfilerItem implements Comparable<ProfilerItem> {
	protected String name;
	/**
	 * Holds nanoseconds, summed over outermost start/stop pairs.
	 */
	protected long totalTime;
	protected long totalMem;
	protected long totalCalls;
	protected Stack<Long> startTimes;
	protected Stack<Long> startMems;

	public ProfilerItem(String name) {
		this.name = name;
		totalTime = 0;
		totalMem = 0;
		totalCalls = 0;

		startTimes = new Stack<Long>();
		startMems = new Stack<Long>();
	}

	public void start() {
		totalCalls++;
		startMems.push(Profiler.usedMemory());
		startTimes.push(System.nanoTime());
	}

	public void stop() {
		// A stop with no matching start is ignored.
		if (!startTimes.isEmpty()) {
			long s = startTimes.pop();
			if (startTimes.isEmpty()) {
				totalTime += (System.nanoTime() - s);
			}
			long m = startMems.pop();
			if (startMems.isEmpty()) {
				totalMem += (Profiler.usedMemory() - m);
			}
		}
	}

	@Override
	public String toString() {
		return name + ": " + MathTools.format(totalTime * 1E-9, 1) + " sec, " + totalCalls + " calls, " + MathTools.format(totalMem / 1024, 1) + " kb";
	}

	/**
	 * Sorts by descending totalTime with ties broken by name, so the longest-running items come
	 * first.
	 */
	@Override
	public int compareTo(ProfilerItem pi) {
		//reverse time based comparator, ties broken by name
		if (totalTime < pi.totalTime) {
			return 1;
		} else if (totalTime > pi.totalTime) {
			return -1;
		}
		return name.compareTo(pi.name);
	}
}
