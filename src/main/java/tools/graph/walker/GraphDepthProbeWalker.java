package tools.graph.walker;

import java.util.ArrayList;
import java.util.HashSet;

import tools.graph.core.GraphEdge;
import tools.graph.core.GraphNode;

/**
 * Counts the nodes on each level below a start node (the start node is level 0), each node on
 * the first level it is reached at, so cycles end the walk.
 */
public class GraphDepthProbeWalker<T extends Comparable<T>, N extends GraphNode<T, E>, E extends GraphEdge<T, N>> {

	/** @return the node count of each level; empty for no start node */
	public ArrayList<Integer> walk(N start) {
		// Level 0 holds the start node, so a start without children gives [1].
		ArrayList<Integer> counts = new ArrayList<Integer>();
		HashSet<N> seen = new HashSet<N>();
		ArrayList<N> level = new ArrayList<N>();
		if (start != null) {
			level.add(start);
			seen.add(start);
		}
		while (!level.isEmpty()) {
			counts.add(level.size());
			ArrayList<N> next = new ArrayList<N>();
			for (N n : level)
				for (E e : n.getChildEdges()) {
					N t = e.getTarget();
					// seen.add is false for a node met before, so each node counts once, on its
					// first level: with start→A, start→B and A→B the counts are [1, 2]. Null
					// targets are skipped.
					if (t != null && seen.add(t)) next.add(t);
				}
			level = next;
		}
		return counts;
	}
}
