package tools.graph.walker;

import tools.graph.core.GraphEdge;
import tools.graph.core.GraphNode;

/**
 * Finds the first edge below a start node whose source and target hold the given data.
 */
public class GraphEdgeSearchWalker<T extends Comparable<T>, N extends GraphNode<T, E>, E extends GraphEdge<T, N>> {
	private final T sourceData, targetData;

	public GraphEdgeSearchWalker(T sourceData, T targetData) {
		this.sourceData = sourceData;
		this.targetData = targetData;
	}

	/** @return the edge found or null */
	public E walk(N start) {
		// Nodes are tried parents first, so the match nearest the start wins. Edges without a
		// target are skipped. The search data must not be null, since equals is called on it.
		for (N n : new GraphNodeOrderWalker<T, N, E>().walk(start))
			if (sourceData.equals(n.getData()))
				for (E e : n.getChildEdges())
					if (e.getTarget() != null && targetData.equals(e.getTarget().getData())) return e;
		return null;
	}
}
