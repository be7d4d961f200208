/*
 * Checks the string, file-name, stream and boolean-expression helpers of MyUtils and MathTools
 * against fixed inputs, and checks that malformed input raises ParseException or EOFException. The
 * tests share no state.
 */
package tools;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.text.ParseException;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import tools.math.MathTools;

public class MyUtilsTest {

	@Test
	public void stringRules() throws ParseException {
		// The mode picks the side: 0 strips leading characters, 1 strips trailing ones and 2
		// strips both. The last argument lists every character to strip, so " \t" removes spaces
		// and tabs alike.
		assertEquals("a b  ", MyUtils.removeChars("  a b  ", 0, " "));
		assertEquals("  a b", MyUtils.removeChars("  a b  ", 1, " "));
		assertEquals("a b", MyUtils.removeChars(" \ta b\t ", 2, " \t"));
		// A '*' matches any run, here "xx" and "yy". Without a leading '*' the pattern must match
		// from the first character, so "ab*c" fails on "xabc".
		assertTrue(MyUtils.stringCompare("*ab*c", "xxabyyc"));
		assertFalse(MyUtils.stringCompare("ab*c", "xabc"));
		// The quoted "a b" stays one argument with its quotes removed, and the double space yields
		// no empty argument.
		assertArrayEquals(new String[] { "ls", "a b", "-l" }, MyUtils.argumentParser("ls \"a b\"  -l", " ", "\"", "\""));
		try {
			MyUtils.argumentParser("ls \"a b", " ", "\"", "\"");
			fail("an open quote must throw");
		} catch (ParseException ex) {
		}
		// The bounds are the positions of the delimiters themselves: '{' at 1 and '}' at 7, then
		// '{' at 14 and '}' at 17.
		assertEquals("[1,7] [14,17]", ranges("1{ll la} test {44}", "{", "}"));
		try {
			// Three quotes leave the last one unmatched.
			MyUtils.findRanges("3\"ll la\" test 44\"", "\"", "\"");
			fail("an odd quote must throw");
		} catch (ParseException ex) {
		}
		Map<String, String> env = new TreeMap<String, String>();
		env.put("PATH", "/bin");
		// The existing PATH gets the new value appended after ":", and a key found only in the new
		// map is added as it is.
		MyUtils.addMap(env, MyUtils.toMap(new String[] { "PATH=/usr/bin", "A=1" }, "=", ":"), ":");
		assertEquals("/bin:/usr/bin", env.get("PATH"));
		assertEquals("1", env.get("A"));
	}

	/**
	 * Joins the intervals as "[lower,upper]", separated by single spaces.
	 */
	private static String ranges(String s, String o, String c) throws ParseException {
		StringBuilder sb = new StringBuilder();
		for (tools.math.interval.integer.IntegerInterval in : MyUtils.findRanges(s, o, c))
			sb.append(sb.length() > 0 ? " " : "").append("[" + in.getLower() + "," + in.getUpper() + "]");
		return sb.toString();
	}

	@Test
	public void fileNamesAndStreams() throws Exception {
		File f = new File("/tmp/dir/name.tex");
		assertEquals("name", MyUtils.getName(f));
		assertEquals("tex", MyUtils.getExtension(f));
		// The path keeps its trailing separator, and getName drops the extension.
		assertEquals("/tmp/dir/", MyUtils.getPath(f));
		assertTrue(MyUtils.getPath(new File("x.txt")).endsWith(File.separator));
		// Four bytes with all bits set read back as -1. Two bytes are too short and must end in
		// EOFException.
		assertEquals(-1, MyUtils.readInt(new ByteArrayInputStream(new byte[] { -1, -1, -1, -1 })));
		try {
			MyUtils.readInt(new ByteArrayInputStream(new byte[] { 0, 0 }));
			fail("end of stream must throw");
		} catch (EOFException ex) {
		}
	}

	@Test
	public void mathTools() throws ParseException {
		// (1&&0) is false and !(1||0) is false, so the whole expression is false.
		assertFalse(MathTools.evalBoolean("(1&&0)||!(1||0)"));
		assertTrue(MathTools.evalBoolean("!(true && false)&&!((false)&&(true||false))"));
		try {
			// Only 0, 1, true and false count as operands.
			MathTools.evalBoolean("(1&&2)");
			fail("2 is no boolean");
		} catch (ParseException ex) {
		}
		assertEquals("1.0000000000000002", MathTools.format(1 + MathTools.EPS, 16));
		assertEquals("1.50E-03", MathTools.sciFormat(0.0015, 2));
		// The flags switch to the LaTeX form, where the exponent is written as -3 with no padding,
		// unlike "E-03" above.
		assertEquals("1.50\\cdot 10^{-3}", MathTools.format(0.0015, 2, true, true));
		assertEquals(3, (int) MathTools.min(5, 3, Integer.MAX_VALUE));
	}
}
