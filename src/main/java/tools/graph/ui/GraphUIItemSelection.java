/*
 * Wraps either a node or an edge, depending on which constructor built it; the other field stays
 * null, so isNode and isEdge tell a caller which getter holds the item.
 */
package tools.graph.ui;

/**
 * The item selected in a GraphUI: a node or an edge.
 */
public class GraphUIItemSelection<N extends GraphUINode, E extends GraphUIEdge> {
	private final N node;
	private final E edge;

	public GraphUIItemSelection(N node) {
		this.node = node;
		this.edge = null;
	}

	public GraphUIItemSelection(E edge) {
		this.node = null;
		this.edge = edge;
	}

	public boolean isNode() {
		return node != null;
	}

	public boolean isEdge() {
		return edge != null;
	}

	public N getNode() {
		return node;
	}

	public E getEdge() {
		return edge;
	}

	@Override
	public String toString() {
		// A selection built from a null node or edge holds neither, so it falls to the edge branch
		// and prints "edge null".
		return isNode() ? "node " + node.toString(true) : "edge " + edge;
	}
}
