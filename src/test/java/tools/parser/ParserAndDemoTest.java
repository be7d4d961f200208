/*
 * Tests ImprovedStringTokenizer with multi-character delimiters and checks that the CiperTest demo
 * round-trips its text.
 */
package tools.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import tools.test.CiperTest;

public class ParserAndDemoTest {

	@Test
	public void splitsAtMultiCharacterDelimiters() {
		// Delimiters match as whole strings, so the ", " inside "a, b" does not split it. Only
		// "Name:" and ", Size:" do.
		ImprovedStringTokenizer tok = new ImprovedStringTokenizer("Name:a, b, Size:3", new String[] { "Name:", ", Size:" });
		StringBuilder sb = new StringBuilder();
		while (tok.hasMoreTokens())
			sb.append(tok.nextToken()).append(';');
		assertEquals("a, b;3;", sb.toString());
	}

	@Test
	public void ciperDemoRoundTrips() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			CiperTest.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The demo prints its input and result joined by " --> ", and the two halves must be
		// equal.
		String[] parts = out.toString().trim().split(" --> ");
		assertEquals(2, parts.length);
		assertEquals(parts[0], parts[1]);
	}
}
