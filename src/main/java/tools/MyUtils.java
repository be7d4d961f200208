package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import tools.console.Console;
import tools.latex.LatexEvent;
import tools.latex.LatexListener;
import tools.latex.LatexRunner;
import tools.math.interval.integer.IntegerInterval;
import tools.math.interval.integer.IntegerIntervalSet;
import tools.shell.ShellCommand;

/**
 * Static helpers shared by the whole library: operating system, files, strings, dates,
 * streams, Swing and drawing.
 */
public class MyUtils {

	private MyUtils() {
	}

	// ------------------------------------------------------------------
	// operating system
	// ------------------------------------------------------------------

	/** Returns true on Windows. */
	public static boolean isWin() {
		// Lower-casing lets the prefix test match os.name in any case; on Windows the value starts
		// with "Windows".
		return System.getProperty("os.name").toLowerCase().startsWith("win");
	}

	/** Returns true on every system that is not Windows (Linux, Mac OS, ...). */
	public static boolean isUnix() {
		return !isWin();
	}

	/** Returns "win", "mac" or "unix". */
	public static String getOPSystemId() {
		if (isWin()) return "win";
		// Any system that is neither Windows nor Mac counts as "unix".
		return System.getProperty("os.name").toLowerCase().startsWith("mac") ? "mac" : "unix";
	}

	/** Returns 64 on a 64 bit virtual machine, else 32. */
	public static int getCpuArch() {
		// sun.arch.data.model can be absent, so it defaults to "", and os.arch (such as "amd64")
		// is checked as well.
		String model = System.getProperty("sun.arch.data.model", "");
		return model.equals("64") || System.getProperty("os.arch").contains("64") ? 64 : 32;
	}

	/** The file name separator. */
	public static char getFileSep() {
		return File.separatorChar;
	}

	/** The working directory without trailing separator. */
	public static String getWorkingDir() {
		return System.getProperty("user.dir");
	}

	// ------------------------------------------------------------------
	// file names
	// ------------------------------------------------------------------

	/** The file name without directory and extension. */
	public static String getName(File f) {
		String n = f.getName();
		int ind = n.lastIndexOf('.');
		// ind > 0 keeps a leading dot in the name: ".bashrc" stays ".bashrc", and "a.tar.gz" gives
		// "a.tar".
		return ind > 0 ? n.substring(0, ind) : n;
	}

	/** The file name with extension, without directory. */
	public static String getNameExt(File f) {
		return f.getName();
	}

	/** The extension without the dot, "" if there is none. */
	public static String getExtension(File f) {
		String n = f.getName();
		int ind = n.lastIndexOf('.');
		// This follows the same rule as getName: ".bashrc" has no extension, and "a.tar.gz" gives
		// "gz".
		return ind > 0 ? n.substring(ind + 1) : "";
	}

	/** The parent directory with a trailing separator. */
	public static String getPath(File f) {
		// Making the path absolute first gives a bare name like "x.txt" the working directory as
		// its parent; only a file system root has no parent.
		File p = f.getAbsoluteFile().getParentFile();
		String s = p == null ? File.separator : p.getPath();
		// A root path already ends with the separator, so it is not doubled.
		return s.endsWith(File.separator) ? s : s + File.separator;
	}

	// ------------------------------------------------------------------
	// files
	// ------------------------------------------------------------------

	public static String[] readFile(String file) throws IOException {
		// readLines closes the stream opened here, even when reading fails.
		return readFile(new FileInputStream(file));
	}

	public static String[] readFile(String file, String encoding) throws IOException {
		return readLines(new FileInputStream(file), Charset.forName(encoding));
	}

	public static String[] readFile(File file) throws IOException {
		return readFile(new FileInputStream(file));
	}

	/** Reads all lines of the stream and closes it. */
	public static String[] readFile(InputStream in) throws IOException {
		return readLines(in, Charset.defaultCharset());
	}

	private static String[] readLines(InputStream in, Charset cs) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		// try-with-resources closes the reader, and with it the caller's stream, even on an
		// exception.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, cs))) {
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		}
		// Line terminators are dropped, and an empty stream gives an empty array.
		return lines.toArray(new String[lines.size()]);
	}

	public static void writeFile(String file, String text, boolean append) throws IOException {
		writeFile(file, text, append, Charset.defaultCharset().name());
	}

	public static void writeFile(String file, String[] lines, boolean append) throws IOException {
		writeFile(file, lines, append, Charset.defaultCharset().name());
	}

	public static void writeFile(String file, String text, boolean append, String encoding) throws IOException {
		// With append false an existing file is truncated; a missing file is created.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, append), encoding)) {
			w.write(text);
		}
	}

	/** Writes each line followed by a line separator. */
	public static void writeFile(String file, String[] lines, boolean append, String encoding) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String l : lines) {
			// The last line gets a separator too. An empty array writes nothing, so with append
			// false the file is left empty.
			sb.append(l).append(System.lineSeparator());
		}
		writeFile(file, sb.toString(), append, encoding);
	}

	public static void copyFile(String src, String dst) throws IOException {
		// REPLACE_EXISTING overwrites dst; without it, an existing target would make the copy
		// fail.
		Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Copies the stream into the file and closes the stream. */
	public static void copyToFile(InputStream in, String file) throws IOException {
		// Binding in as a resource closes it even when the copy throws.
		try (InputStream is = in) {
			Files.copy(is, new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Opens a resource relative to the parent class, or else the file of that name.
	 */
	public static InputStream getInputStream(String loc, Class parent) throws IOException {
		// A resource of the class wins over a file of the same name. loc is resolved relative to
		// the class's package unless it starts with "/".
		InputStream is = parent == null ? null : parent.getResourceAsStream(loc);
		return is != null ? is : new FileInputStream(loc);
	}

	/**
	 * Returns "jar:" for a resource inside a jar, "file:" otherwise.
	 */
	public static String getResourceType(String loc) {
		URL u = MyUtils.class.getResource(loc);
		// The class loader resolves loc from the class path root rather than from this class's
		// package.
		if (u == null) u = MyUtils.class.getClassLoader().getResource(loc);
		return u != null && u.getProtocol().equals("jar") ? "jar:" : "file:";
	}

	/**
	 * Lists all subdirectories of dir and the files whose extension is one of exts
	 * (all files if exts is null), or null if dir can't be listed.
	 */
	public static File[] listFiles(String dir, String[] exts) {
		// listFiles gives null if dir is missing, is not a directory, or cannot be read.
		File[] all = new File(dir).listFiles();
		if (all == null) return null;
		ArrayList<File> res = new ArrayList<File>();
		for (File f : all) {
			// Directories pass regardless of exts. Extensions are compared without the dot and
			// with case, so "TXT" does not match "txt".
			if (f.isDirectory() || exts == null || Arrays.asList(exts).contains(getExtension(f)))
				res.add(f);
		}
		return res.toArray(new File[res.size()]);
	}

	/**
	 * Searches recursively below root for the files and directories whose name matches one
	 * of the include patterns ('*' wildcards; all if null) and none of the exclude patterns.
	 * 
	 * @param root the directory to search
	 * @param include file name patterns to take, null for all
	 * @param exclude file name patterns to skip, null for none
	 * @param includeDirs directory name patterns to descend into, null for all
	 * @param excludeDirs directory name patterns not to descend into, null for none
	 * @param prefix a prefix every hit's path relative to root must start with
	 * @param recursive whether subdirectories are searched
	 * @param dirs whether directories are returned as well
	 * @param ignoreCase whether names are compared without case
	 */
	public static File[] fileSearch(String root, String[] include, String[] exclude, String[] includeDirs,
			String[] excludeDirs, String prefix, boolean recursive, boolean dirs, boolean ignoreCase) {
		ArrayList<File> res = new ArrayList<File>();
		// The + 1 skips the separator after root. For root "src" the value is 4, so "src/a/b.txt"
		// is checked against the prefix as "a/b.txt".
		fileSearch(new File(root), new File(root).getPath().length() + 1, include, exclude, includeDirs,
				excludeDirs, prefix, recursive, dirs, ignoreCase, res);
		return res.toArray(new File[res.size()]);
	}

	private static void fileSearch(File dir, int rootLen, String[] include, String[] exclude, String[] includeDirs,
			String[] excludeDirs, String prefix, boolean recursive, boolean dirs, boolean ignoreCase,
			ArrayList<File> res) {
		File[] files = dir.listFiles();
		if (files == null) return;
		// Sorting makes the order of hits repeatable; a directory is added before the hits inside
		// it.
		Arrays.sort(files);
		for (File f : files) {
			// The prefix is tested on the path relative to root; a null prefix accepts every path.
			boolean prefixOk = f.getPath().substring(rootLen).startsWith(prefix == null ? "" : prefix);
			if (f.isDirectory()) {
				// A directory that fails includeDirs or matches excludeDirs is neither returned
				// nor searched, so nothing below it is found.
				if (!matches(f.getName(), includeDirs, true, ignoreCase) || matches(f.getName(), excludeDirs, false, ignoreCase))
					continue;
				if (dirs && prefixOk) res.add(f);
				if (recursive)
					fileSearch(f, rootLen, include, exclude, includeDirs, excludeDirs, prefix, recursive, dirs, ignoreCase, res);
			}
			else if (prefixOk && matches(f.getName(), include, true, ignoreCase) && !matches(f.getName(), exclude, false, ignoreCase)) {
				res.add(f);
			}
		}
	}

	private static boolean matches(String name, String[] patterns, boolean ifNull, boolean ignoreCase) {
		// ifNull decides the result for a null list: true for include lists (take all), false for
		// exclude lists (skip none).
		if (patterns == null) return ifNull;
		for (String p : patterns) {
			if (ignoreCase ? stringCompare(p.toLowerCase(), name.toLowerCase()) : stringCompare(p, name))
				return true;
		}
		return false;
	}

	/**
	 * Loads and initialises all classes of the package found on the class path, in
	 * directories or jars.
	 */
	public static ArrayList<Class> getClassesForPackage(String pkg) throws ClassNotFoundException, IOException {
		ArrayList<Class> classes = new ArrayList<Class>();
		// Class loaders name resources with '/' separators.
		String path = pkg.replace('.', '/');
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		for (URL u : java.util.Collections.list(cl.getResources(path))) {
			ArrayList<String> names = new ArrayList<String>();
			if (u.getProtocol().equals("jar")) {
				// A jar URL path looks like "file:/x.jar!/pkg". substring(5) drops "file:", and
				// the '!' ends the jar's path.
				String jar = u.getPath().substring(5, u.getPath().indexOf('!'));
				// Decoding turns escapes such as "%20" back into the characters of the file path.
				try (java.util.jar.JarFile jf = new java.util.jar.JarFile(java.net.URLDecoder.decode(jar, "UTF-8"))) {
					for (java.util.jar.JarEntry e : java.util.Collections.list(jf.entries())) {
						String n = e.getName();
						// Only entries directly in the package are taken, not those in
						// subpackages.
						if (n.startsWith(path + "/") && n.indexOf('/', path.length() + 1) == -1)
							names.add(n.substring(path.length() + 1));
					}
				}
			}
			else {
				String[] list = new File(java.net.URLDecoder.decode(u.getPath(), "UTF-8")).list();
				if (list != null) names.addAll(Arrays.asList(list));
			}
			for (String n : names) {
				// Names with '$' are nested or anonymous classes. The 6 chars cut are ".class",
				// and passing true runs the static initialisers.
				if (n.endsWith(".class") && !n.contains("$"))
					classes.add(Class.forName(pkg + "." + n.substring(0, n.length() - 6), true, cl));
			}
		}
		return classes;
	}

	// ------------------------------------------------------------------
	// strings
	// ------------------------------------------------------------------

	/**
	 * Removes any of the given chars from the string's start (mode 0), end (mode 1) or
	 * both ends (mode 2).
	 */
	public static String removeChars(String s, int mode, String chars) {
		int b = 0;
		int e = s.length();
		// The bounds b < e and e > b stop the two loops from crossing, so a string made only of
		// chars gives "". A mode outside 0..2 returns s unchanged.
		if (mode == 0 || mode == 2)
			while (b < e && chars.indexOf(s.charAt(b)) != -1) b++;
		if (mode == 1 || mode == 2)
			while (e > b && chars.indexOf(s.charAt(e - 1)) != -1) e--;
		return s.substring(b, e);
	}

	/** Removes all white space. */
	public static String removeSpaces(String s) {
		return s.replaceAll("\\s", "");
	}

	/** Pads s with blanks on the right to the given width. */
	public static String paddingRight(int width, String s) {
		// A string longer than width is returned unchanged, never cut.
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) sb.append(' ');
		return sb.toString();
	}

	/** Matches s against a pattern in which '*' stands for any text. */
	public static boolean stringCompare(String pattern, String s) {
		if (s == null) return false;
		// Limit -1 keeps trailing empty parts, so "a*" gives ["a", ""] and is still treated as a
		// pattern.
		String[] parts = pattern.split("\\*", -1);
		// A pattern without '*' needs an exact match.
		if (parts.length == 1) return pattern.equals(s);
		if (!s.startsWith(parts[0])) return false;
		int pos = parts[0].length();
		// Each middle part is taken at its earliest place after the previous one; a later place
		// would only leave less room for the rest.
		for (int i = 1; i < parts.length - 1; i++) {
			int ind = s.indexOf(parts[i], pos);
			if (ind == -1) return false;
			pos = ind + parts[i].length();
		}
		String last = parts[parts.length - 1];
		// The length check stops the last part from overlapping text already matched. "ab*ba"
		// against "aba" fails, although "aba" starts with "ab" and ends with "ba". "*.txt" against
		// "a.txt" passes: pos is 0 and 5 - 4 >= 0.
		return s.length() - last.length() >= pos && s.endsWith(last);
	}

	/**
	 * Splits cmd at any of the delimiter chars; text between open and close stays one
	 * argument, without them.
	 * 
	 * @throws ParseException on a group that is not closed
	 */
	public static String[] argumentParser(String cmd, String delims, String open, String close) throws ParseException {
		// With delims " " and open and close both '"', a "b c"  d gives ["a", "b c", "d"].
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean any = false;
		int i = 0;
		while (i < cmd.length()) {
			// open is tested before the delimiters, so delimiter chars inside a group stay in the
			// argument.
			if (cmd.startsWith(open, i)) {
				// Searching from after open lets open and close be the same string.
				int end = cmd.indexOf(close, i + open.length());
				if (end == -1) throw new ParseException("Missing " + close + " in " + cmd, i);
				// A group joins the text next to it: x"y z" gives xy z.
				cur.append(cmd, i + open.length(), end);
				// any marks an argument as started, so an empty group "" still yields an empty
				// argument, while repeated delimiters yield none.
				any = true;
				i = end + close.length();
			}
			else if (delims.indexOf(cmd.charAt(i)) != -1) {
				if (any) args.add(cur.toString());
				cur.setLength(0);
				any = false;
				i++;
			}
			else {
				cur.append(cmd.charAt(i++));
				any = true;
			}
		}
		if (any) args.add(cur.toString());
		return args.toArray(new String[args.size()]);
	}

	/**
	 * Finds the index ranges [open index, close index] of the groups in s.
	 * 
	 * @throws ParseException if an open or a close has no partner
	 */
	public static IntegerIntervalSet findRanges(String s, String open, String close) throws ParseException {
		// Each interval includes both delimiters: "a(bc)d" with "(" and ")" gives [1, 4].
		IntegerIntervalSet set = new IntegerIntervalSet();
		int pos = 0;
		while (true) {
			int b = s.indexOf(open, pos);
			int c = s.indexOf(close, pos);
			if (b == -1) {
				// When open equals close, both searches find the same index, so only distinct
				// delimiters can reach these errors.
				if (c != -1 && !open.equals(close)) throw new ParseException("Missing " + open + " in " + s, c);
				return set;
			}
			// A close that comes before the next open has no partner.
			if (c != -1 && c < b) throw new ParseException("Missing " + open + " in " + s, c);
			// The first close after an open ends the group, so groups do not nest: "(a(b))" gives
			// [0, 4] and then fails on the last ")".
			int e = s.indexOf(close, b + open.length());
			if (e == -1) throw new ParseException("Missing " + close + " in " + s, b);
			set.add(new IntegerInterval(b, e + close.length() - 1));
			pos = e + close.length();
		}
	}

	/**
	 * Turns "KEY=VALUE" strings into a map; a key given twice gets its values joined by delim.
	 */
	public static Map<String, String> toMap(String[] entries, String sep, String delim) throws ParseException {
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (String e : entries) {
			int ind = e.indexOf(sep);
			// ind < 1 also rejects an empty key such as "=x". Only the first sep splits, so
			// "A=b=c" gives key "A" and value "b=c".
			if (ind < 1) throw new ParseException("Missing " + sep + " in " + e, 0);
			TreeMap<String, String> one = new TreeMap<String, String>();
			one.put(e.substring(0, ind), e.substring(ind + sep.length()));
			// Going through addMap joins a repeated key: "A=1" and "A=2" with delim "," give
			// "1,2". The TreeMap returns the keys sorted.
			addMap(map, one, delim);
		}
		return map;
	}

	/**
	 * Adds the entries of src to target; the value of a key already in target is joined
	 * with the new one by delim.
	 */
	public static void addMap(Map<String, String> target, Map<String, String> src, String delim) {
		for (Map.Entry<String, String> e : src.entrySet()) {
			String old = target.get(e.getKey());
			// An empty old value is replaced rather than joined, so no leading delim appears.
			target.put(e.getKey(), old == null || old.isEmpty() ? e.getValue() : old + delim + e.getValue());
		}
	}

	// ------------------------------------------------------------------
	// dates
	// ------------------------------------------------------------------

	/** A short time stamp, HH:mm:ss. */
	public static String now() {
		// A new SimpleDateFormat is made per call, because one instance must not be shared between
		// threads.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** The full date and time. */
	public static String nowFullDate() {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z").format(new Date());
	}

	/** Parses with the first pattern that fits, or returns null. */
	public static Date parseDate(String s, String[] patterns, TimeZone tz) {
		return parseDate(s, patterns, new Locale[] { Locale.getDefault() }, tz);
	}

	/** Parses with the first pattern and locale that fit, or returns null. */
	public static Date parseDate(String s, String[] patterns, Locale[] locales, TimeZone tz) {
		// Patterns are the outer loop, so an earlier pattern takes precedence over an earlier
		// locale.
		for (String p : patterns) {
			for (Locale l : locales) {
				SimpleDateFormat sdf = new SimpleDateFormat(p, l);
				// Strict parsing makes out-of-range fields such as month 13 fail and go on to the
				// next try, instead of rolling over.
				sdf.setLenient(false);
				if (tz != null) sdf.setTimeZone(tz);
				try {
					// parse(String) needs only a leading part of s to fit, so trailing text does
					// not make a pattern fail.
					return sdf.parse(s);
				}
				catch (ParseException ex) {
				}
			}
		}
		return null;
	}

	/** Sets the day to the last day of its month. */
	public static Calendar setLastDayOfMonth(Calendar cal) {
		// This changes cal itself and returns the same object; the day becomes 28 to 31, depending
		// on the month.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal;
	}

	/** Sets the day to the last day of its month. */
	public static Date setLastDayOfMonth(Date d) {
		// The default time zone and locale decide which month d falls in.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return setLastDayOfMonth(cal).getTime();
	}

	public static TreeSet<String> getTimeZoneIDs() {
		return new TreeSet<String>(Arrays.asList(TimeZone.getAvailableIDs()));
	}

	public static TreeSet<String> getLanguageIDs() {
		return new TreeSet<String>(Arrays.asList(Locale.getISOLanguages()));
	}

	/** A known time zone id, or "def" or "xxx" in any case. */
	public static boolean isValidTimeZoneID(String id) {
		String l = id.toLowerCase();
		// Time zone ids are compared as given, with case; only "def" and "xxx" ignore case.
		return l.equals("def") || l.equals("xxx") || getTimeZoneIDs().contains(id);
	}

	/** A known language id, or "def" or "xxx" in any case. */
	public static boolean isValidLanguageID(String id) {
		String l = id.toLowerCase();
		// Language ids are lower-cased before the lookup, because getISOLanguages lists them in
		// lower case.
		return l.equals("def") || l.equals("xxx") || getLanguageIDs().contains(l);
	}

	// ------------------------------------------------------------------
	// streams
	// ------------------------------------------------------------------

	/** Reads a 4 byte int; throws EOFException at the end of the stream. */
	public static int readInt(InputStream in) throws IOException {
		// The unbuffered wrapper reads exactly 4 bytes from in, big-endian: 00 00 01 00 gives 256.
		// The wrapper is not closed, so in stays open.
		return new DataInputStream(in).readInt();
	}

	/** Writes a 4 byte int. */
	public static void writeInt(OutputStream out, int i) throws IOException {
		// The int is written big-endian straight to out; the wrapper is not closed, so out stays
		// open.
		new DataOutputStream(out).writeInt(i);
	}

	// ------------------------------------------------------------------
	// Swing and drawing
	// ------------------------------------------------------------------

	public static void centerOnScreen(Window w) {
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		// This uses the window's current size, so the window must be sized (for example packed)
		// first.
		w.setLocation((s.width - w.getWidth()) / 2, (s.height - w.getHeight()) / 2);
	}

	public static void centerOnComponent(Window w, Component c) {
		w.setLocationRelativeTo(c);
	}

	/**
	 * Shows the panel in a modal dialog with the given buttons.
	 * 
	 * @return true if the first button was pressed
	 */
	public static boolean confirm(Component parent, String title, JComponent panel, String[] buttons, boolean resizable) {
		// buttons must hold at least one entry; the first one is also the default.
		JOptionPane op = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, buttons, buttons[0]);
		JDialog d = op.createDialog(parent, title);
		d.setResizable(resizable);
		// This blocks until the modal dialog closes.
		d.setVisible(true);
		d.dispose();
		// getValue is the pressed button's string. Closing the dialog any other way gives a
		// different value, which counts as false.
		return buttons[0].equals(op.getValue());
	}

	/** Adds c to the container at grid cell (x,y) spanning w x h cells. */
	public static void addComp(Container cont, Component c, GridBagConstraints gbc, int x, int y, int w, int h) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		cont.add(c, gbc);
	}

	/** The color of a java.awt.Color constant name (e.g. "red") or of a number "#ff0000", else null. */
	public static Color getColor(String name) {
		try {
			// Lower-casing finds the lower-case constants, so "RED" gives Color.red. A missing
			// field or any other failure falls through to decode.
			Field f = Color.class.getField(name.toLowerCase());
			return (Color) f.get(null);
		}
		catch (Exception ex) {
			try {
				// decode takes "#ff0000", "0xff0000" or a decimal number; "#ff0000" gives red 255.
				return Color.decode(name);
			}
			catch (NumberFormatException nfe) {
				return null;
			}
		}
	}

	/** Draws a filled arrow head at tip, pointing in the direction from -> tip. */
	public static void drawArrow(Graphics2D g2, Point from, Point tip, int len, int width) {
		// The head's base lies len back from tip along the line, with its corners width/2 to each
		// side along the normal (-sin, cos). From (0,0) to (10,0) with len 10 and width 8, the
		// corners are (0,4) and (0,-4).
		double a = Math.atan2(tip.y - from.y, tip.x - from.x);
		double c = Math.cos(a);
		double s = Math.sin(a);
		double bx = tip.x - len * c;
		double by = tip.y - len * s;
		Polygon p = new Polygon();
		p.addPoint(tip.x, tip.y);
		p.addPoint((int) Math.round(bx - width / 2.0 * s), (int) Math.round(by + width / 2.0 * c));
		p.addPoint((int) Math.round(bx + width / 2.0 * s), (int) Math.round(by - width / 2.0 * c));
		g2.fill(p);
	}

	/** Draws a line from s to t with an arrow head at t. */
	public static void drawArrowLine(Graphics2D g2, Point s, Point t, int len, int width, Color line) {
		// The head is filled in the line colour as well, and g2 keeps that colour afterwards.
		g2.setColor(line);
		g2.drawLine(s.x, s.y, t.x, t.y);
		drawArrow(g2, s, t, len, width);
	}

	/**
	 * Draws a line from s to t with an arrow head at t and a label along the line.
	 * 
	 * @param offset the label's distance from the line
	 */
	public static void drawArrowLine(Graphics2D g2, Point s, Point t, int len, int width, Color line, String label,
			Color text, Color fill, Color outline, int offset) {
		drawArrowLine(g2, s, t, len, width, line);
		drawSlopingText(g2, s, t, label, true, text, fill, outline, offset);
	}

	/**
	 * Draws text along the line from s to t, readable from left to right.
	 * 
	 * @param centered whether the text is centred on the line's midpoint, else it starts at s
	 * @param fill the box's background, or null
	 * @param outline the box's border, or null
	 * @param offset shifts the text perpendicular to the line
	 * @return the text box, the label's hit shape
	 */
	public static Shape drawSlopingText(Graphics2D g2, Point s, Point t, String text, boolean centered, Color color,
			Color fill, Color outline, int offset) {
		// Swapping makes the text always run left to right, so it is never upside down. Negating
		// offset keeps it on the same side of the line.
		if (t.x < s.x) {
			Point p = s;
			s = t;
			t = p;
			offset = -offset;
		}
		Font font = g2.getFont();
		FontMetrics fm = g2.getFontMetrics();
		double width = fm.stringWidth(text);
		double dx = t.x - s.x;
		double dy = t.y - s.y;
		// The floor avoids dividing by zero when s and t coincide.
		double len = Math.max(Math.hypot(dx, dy), 1e-9);
		double ux = dx / len;
		double uy = dy / len;
		// For example, a line of length 100 and a text width of 40 give start 30. A text longer
		// than the line starts before s.
		double start = centered ? (len - width) / 2 : 0;
		double bx = s.x + start * ux - offset * uy;
		// offset moves the text along the normal (-uy, ux); for a line going right, offset 5 moves
		// it 5 pixels down.
		double by = s.y + start * uy + offset * ux;
		AffineTransform at = AffineTransform.getTranslateInstance(bx, by);
		at.rotate(Math.atan2(dy, dx));
		// The box starts at -ascent so that y = 0 is the baseline the glyphs sit on.
		Rectangle2D box = new Rectangle2D.Double(0, -fm.getAscent(), width, fm.getAscent() + fm.getDescent());
		Shape boxS = at.createTransformedShape(box);
		if (fill != null) {
			g2.setColor(fill);
			g2.fill(boxS);
		}
		if (outline != null) {
			g2.setColor(outline);
			// g2's colour and stroke stay changed after the call.
			g2.setStroke(new BasicStroke(1));
			g2.draw(boxS);
		}
		GlyphVector gv = font.createGlyphVector(g2.getFontRenderContext(), text);
		g2.setColor(color);
		// The glyphs are filled as outlines so that the same transform turns them along with the
		// box.
		g2.fill(at.createTransformedShape(gv.getOutline()));
		return boxS;
	}

	// ------------------------------------------------------------------
	// LaTeX
	// ------------------------------------------------------------------

	/**
	 * Runs (pdf)latex on the tex file through a LatexRunner, twice so that the references are
	 * resolved; the listener hears the end of the second run, or the failure of the first.
	 * 
	 * @return the started command, or a message if nothing was started
	 */
	public static String runLatex(final String tex, final String out, final int timeoutSec, final Console con, final LatexListener ll) {
		// con must not be null; the outcome is printed to it as well as returned.
		LatexRunner lr = new LatexRunner();
		lr.addLatexListener(new LatexListener() {
			public void latexFinished(LatexEvent le) {
				// The second run starts only after the first one succeeded, and it carries the
				// caller's listener.
				con.println("First LaTeX run done, resolving the references.");
				LatexRunner lr2 = new LatexRunner();
				lr2.addLatexListener(ll);
				lr2.start(tex, out, timeoutSec, true);
			}

			public void latexFailed(LatexEvent le) {
				// Only a failed first run reaches ll here; the second run reports straight to ll.
				if (ll != null) ll.latexFailed(le);
			}
		});
		ShellCommand sc = lr.start(tex, out, timeoutSec, false);
		String res = sc == null ? "LaTeX could not be started for '" + tex + "'." : "Started: " + sc;
		con.println(res);
		return res;
	}
}
