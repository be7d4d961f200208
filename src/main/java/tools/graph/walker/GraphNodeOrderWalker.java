package tools.graph.walker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import tools.graph.core.GraphEdge;
import tools.graph.core.GraphNode;

/**
 * Lists the nodes reachable from a start node along child edges, each once, parents before
 * their children: the reverse postorder of a depth-first walk. An edge that closes a cycle is
 * not followed again, so the walk ends on cycles.
 */
public class GraphNodeOrderWalker<T extends Comparable<T>, N extends GraphNode<T, E>, E extends GraphEdge<T, N>> {

	public ArrayList<N> walk(N start) {
		ArrayList<N> post = new ArrayList<N>();
		// A null start gives an empty list.
		if (start != null) visit(start, new HashSet<N>(), post);
		Collections.reverse(post);
		return post;
	}

	private void visit(N n, HashSet<N> seen, ArrayList<N> post) {
		// The node is marked on entry, so an edge back to a node still being visited is not
		// followed.
		seen.add(n);
		for (E e : n.getChildEdges()) {
			N t = e.getTarget();
			if (t != null && !seen.contains(t)) visit(t, seen, post);
		}
		// A node is added only after all its children are, so reversing the list puts parents
		// first. The recursion goes as deep as the longest path.
		post.add(n);
	}
}
