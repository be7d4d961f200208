/*
 * Builds a small rooted graph and checks node and edge lookup, depth, node counts per level and
 * the indented text form. It then adds a back edge and relabels, retargets and removes edges,
 * checking how reachability changes the counts.
 */
package tools.graph;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import tools.graph.core.Graph;
import tools.graph.core.GraphEdge;
import tools.graph.core.GraphNode;

public class GraphTest {

	static class Node extends GraphNode<String, Edge> {
		Node(String d) { super(d); }
	}

	static class Edge extends GraphEdge<String, Node> {
		/**
		 * Only the source and target are set here, and g.add is relied on to link the edge into
		 * the graph.
		 */
		Edge(Node s, String d, Node t) {
			super(d);
			setSource(s);
			setTarget(t);
		}
	}

	@Test
	public void branchesAndCycles() {
		Node a = new Node("a"), b = new Node("b"), c = new Node("c"), d = new Node("d");
		Graph<String, Node, Edge> g = new Graph<String, Node, Edge>(a);
		g.add(new Edge(a, "ab", b));
		g.add(new Edge(a, "ac", c));
		g.add(new Edge(b, "bd", d));
		assertSame(d, g.findNode("d"));
		assertNull(g.findNode("x"));
		assertEquals("bd", g.findEdge("b", "d").getData());
		assertNull(g.findEdge("a", "d"));
		// Depth counts from a at 0, so d is at 2. The counts per level are a, then b and c, then
		// d, giving [1, 2, 1].
		assertEquals(2, g.getMaxDepth());
		assertEquals(Arrays.asList(1, 2, 1), g.getNodeCounter());
		// Children print in insertion order, two spaces deeper per level, with the edge label
		// between the dashes and the arrow.
		assertEquals("a\n  -ab-> b\n    -bd-> d\n  -ac-> c\n", g.toString());
		assertEquals("b\n  -bd-> d\n", g.toString("b"));

		Edge da = new Edge(d, "da", a);
		g.add(da);
		// The back edge to a adds no depth, and the revisited node is printed with "(see above)"
		// instead of being expanded again.
		assertEquals(2, g.getMaxDepth());
		assertTrue(g.toString(), g.toString().contains("      -da-> a (see above)\n"));
		assertSame(da, g.findEdge("d", "a"));

		// relabel, retarget and remove
		g.change(da, new Edge(d, "back", a));
		assertEquals("back", g.findEdge("d", "a").getData());
		// Pointing ac at d leaves c unreachable, so level 1 holds b and d and the counts become
		// [1, 2].
		g.change(g.findEdge("a", "c"), new Edge(a, "ac", d));
		assertNull(g.findEdge("a", "c"));
		assertEquals(Arrays.asList(1, 2), g.getNodeCounter());
		g.remove(g.findEdge("d", "a"));
		// With d's parent edges from a and b both gone, only a and b are reached, giving [1, 1].
		g.removeAllParentEdges(d);
		assertEquals(0, d.getParentNum());
		assertEquals(Arrays.asList(1, 1), g.getNodeCounter());
		// An empty graph has depth 0 and an empty text form.
		assertEquals(0, new Graph<String, Node, Edge>().getMaxDepth());
		assertEquals("", new Graph<String, Node, Edge>().toString());
	}
}
