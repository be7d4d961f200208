package tools.profiler;

import java.util.HashMap;
import java.util.TreeSet;

import tools.math.MathTools;

/**
 * Simple profiler functionality (time and memory).
 * <p/>
 * Garbage collection is not fired, so the memory is not about the real usage.
 */
public class Profiler {

	/** Constant defining megabyte. */
	protected static final double MEGABYTE = 1048576;

	/** Reference to currently running profiler. */
	private static Profiler instance;

	/** Stored measurements. */
	private HashMap<String, ProfilerItem> items;

	/** Creates new profiler, should be invoked via static methods. */
	private Profiler() {
		items = new HashMap<String, ProfilerItem>();
	}

	/** Discards current profiler and creates a new profiler. */
	public static void reset() {
		// All earlier measurements are dropped.
		instance = new Profiler();
	}

	/** Returns current profiler. */
	public static Profiler getCurrentInstance() {
		return instance;
	}

	/**
	 * Starts measurement.
	 *
	 * @param name name of the profiler item
	 */
	public static void start(String name) {
		// The first start creates the profiler on its own, so reset is optional.
		if (instance == null) {
			reset();
		}

		ProfilerItem pi = instance.items.get(name);
		if (pi == null) {
			pi = new ProfilerItem(name);
			instance.items.put(name, pi);
		}
		pi.start();
	}

	/**
	 * Stops measurement.
	 *
	 * @param name name of the profiler item
	 */
	public static void stop(String name) {
		// Stopping an unknown name or before any start is silently ignored.
		if (instance != null) {
			ProfilerItem pi = instance.items.get(name);
			if (pi != null) {
				pi.stop();
			}
		}
	}

	/** Stops all profiler items. */
	public static void stopAll() {
		if (instance != null) {
			for (ProfilerItem pi : instance.items.values()) {
				pi.stop();
			}
		}
	}

	/** Returns the measured time in seconds. */
	public static double getTotalTimeInSec(String name) {
		if (instance != null) {
			return instance.getTimeInSec(name);
		}
		return 0;
	}

	public double getTimeInSec(String name) {
		ProfilerItem pi = items.get(name);
		if (pi != null) {
			// Times are kept in nanoseconds; 2500000000 ns gives 2.5 sec.
			return pi.totalTime * 1E-9;
		}
		return 0;
	}

	/** Returns the number of calls of start method. */
	public static long getTotalCalls(String name) {
		if (instance != null) {
			return instance.getCalls(name);
		}
		return 0;
	}

	public long getCalls(String name) {
		ProfilerItem pi = items.get(name);
		if (pi != null) {
			return pi.totalCalls;
		}
		return 0;
	}

	/** Shows current report on standard output. */
	public static void showCurrentReport() {
		System.out.println(getCurrentReport());
	}

	/** Returns current profiler results. */
	public static String getCurrentReport() {
		if (instance != null) {
			return instance.getReport();
		}
		return "The Profiler has not been initialized, no results generated.";
	}

	/** Creates and returns un-stopped profiler results. */
	public String getReport() {
		StringBuilder sb = new StringBuilder();
		sb.append(",------------------.\n");
		sb.append("| PROFILER RESULTS |\n");

		int nameL = 4, timL = 4, callL = 5, memL = 6;
		// The TreeSet uses ProfilerItem ordering, so rows appear longest time first, with ties
		// sorted by name.
		for (ProfilerItem pi : new TreeSet<ProfilerItem>(items.values())) {
			nameL = Math.max(nameL, pi.name.length());
			// The extra 3 and 2 make room for the "sec" and "MB" suffixes added to each row.
			timL = Math.max(timL, MathTools.format(pi.totalTime * 1E-9, 1).length() + 3);
			callL = Math.max(callL, ("" + pi.totalCalls).length());
			memL = Math.max(memL, MathTools.format(pi.totalMem / MEGABYTE, 1).length() + 2);
		}
		sb.append('|');
		// The rule runs under the four columns plus their " |" separators, eight characters in
		// all, with one taken by the leading corner.
		for (int i = 1; i < nameL + timL + memL + callL + 8; i++) {
			sb.append('-');
		}
		sb.append('.');
		sb.append("\n");
		sb.append('|').append(createPaddedText("Name", nameL)).append(" |").
				append(createPaddedText("Time", timL)).append(" |").
				append(createPaddedText("Calls", callL)).append(" |").
				append(createPaddedText("Memory", memL)).append(" |");
		sb.append("\n");
		sb.append('|');
		for (int i = 1; i < nameL + timL + memL + callL + 8; i++) {
			sb.append('-');
		}
		sb.append('|');
		sb.append("\n");
		for (ProfilerItem pi : new TreeSet<ProfilerItem>(items.values())) {
			sb.append('|').append(createPaddedText(pi.name, nameL)).append(" |");
			sb.append(createPaddedText(MathTools.format(pi.totalTime * 1E-9, 1) + "sec", timL)).append(" |");
			sb.append(createPaddedText("" + pi.totalCalls, callL)).append(" |");
			sb.append(createPaddedText(MathTools.format(pi.totalMem / MEGABYTE, 1) + "MB", memL)).append(" |");
			sb.append("\n");
		}
		sb.append('`');
		for (int i = 1; i < nameL + timL + memL + callL + 8; i++) {
			sb.append('-');
		}
		sb.append("'");
		sb.append("\n").append("Total memory used:").append(MathTools.format(usedMemory() / MEGABYTE, 1)).append("MB");
		return sb.toString();
	}

	/** Creates padded text to ensure fixed length. */
	private static String createPaddedText(String s, int length) {
		StringBuilder sb = new StringBuilder();
		sb.append(s);
		// Text longer than the width is left as it is, so it can break the table alignment.
		for (int i = 0; i < length - s.length(); i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** Returns used memory. */
	protected static long usedMemory() {
		// The heap in use, without a forced garbage collection, so the figure includes unreclaimed
		// garbage.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}
}
