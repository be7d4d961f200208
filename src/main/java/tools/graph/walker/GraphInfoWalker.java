package tools.graph.walker;

import java.util.HashSet;

import tools.graph.core.GraphEdge;
import tools.graph.core.GraphNode;

/**
 * Writes the graph below a start node as an indented tree: a node, then each child edge as
 * "-label-> child" one level deeper. A node met again is written with "(see above)" and not
 * opened again, so cycles end the walk.
 */
public class GraphInfoWalker<T extends Comparable<T>, N extends GraphNode<T, E>, E extends GraphEdge<T, N>> {

	/** @return the tree, or "" for no start node */
	public String walk(N start) {
		// A null start gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (start != null) {
			// The start node is written without indent and without an edge label.
			sb.append(start.getDataString()).append("\n");
			write(start, "  ", new HashSet<N>(), sb);
		}
		return sb.toString();
	}

	private void write(N n, String indent, HashSet<N> seen, StringBuilder sb) {
		// The node is marked before its children are written, so a self loop reads "(see above)".
		// A node reached a second time by another path (not only a cycle) is also written that way
		// and not opened again.
		seen.add(n);
		for (E e : n.getChildEdges()) {
			N t = e.getTarget();
			sb.append(indent).append("-").append(e.getDataString()).append("-> ").append(t.getDataString());
			if (seen.contains(t)) {
				sb.append(" (see above)\n");
			} else {
				sb.append("\n");
				// Each level adds two spaces to the indent.
				write(t, indent + "  ", seen, sb);
			}
		}
	}
}
