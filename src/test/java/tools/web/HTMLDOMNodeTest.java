/*
 * Builds a node tree over a small page from a root tag that spans the whole text. The tree is
 * searched by tag name and by attribute value, and one tag given as raw text is parsed.
 */
package tools.web;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.Test;

public class HTMLDOMNodeTest {

	@Test
	public void parsesNestedTagsAndFindsThem() throws Exception {
		String doc = "<html><body><div id=\"a\"><p>one</p><br/><p class=\"x\">two</p></div></body></html>";
		HTMLDOMNode root = new HTMLDOMNode(new HTMLTag("root", new TreeMap(), HTMLTag.TYPE_OPEN, 0, doc.length()), doc);
		assertEquals(2, root.find("p").size());
		ArrayList byId = root.find("id", "a");
		assertEquals(1, byId.size());
		// The inner HTML of the div is its content between its own tags; line breaks are removed
		// before comparing.
		assertEquals("<p>one</p><br/><p class=\"x\">two</p>", ((HTMLDOMNode) byId.get(0)).getInnerHtml().replace("\n", ""));
		assertEquals(1, root.find("class", "x").size());
		HTMLTag t = new HTMLTag("< a  href=\"u\" >", 0, 15);
		assertEquals("a", t.getName());
		// Spaces inside the tag are skipped, and the attribute value keeps its quotes.
		assertEquals("\"u\"", t.getAttribute("href"));
	}
}
