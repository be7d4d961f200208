package tools.graph.walker;

import tools.graph.core.GraphEdge;
import tools.graph.core.GraphNode;

/**
 * Finds the first node, parents first, below a start node whose data equals the given data.
 */
public class GraphNodeSearchWalker<T extends Comparable<T>, N extends GraphNode<T, E>, E extends GraphEdge<T, N>> {
	private final T data;

	public GraphNodeSearchWalker(T data) {
		this.data = data;
	}

	/** @return the node found or null */
	public N walk(N start) {
		// The first node in parents-first order wins. The search data must not be null; node data
		// may be.
		for (N n : new GraphNodeOrderWalker<T, N, E>().walk(start))
			if (data.equals(n.getData())) return n;
		return null;
	}
}
