package tools.graph.core;

import java.util.ArrayList;

import tools.graph.walker.GraphDepthProbeWalker;
import tools.graph.walker.GraphEdgeSearchWalker;
import tools.graph.walker.GraphInfoWalker;
import tools.graph.walker.GraphNodeSearchWalker;

/**
 * A class for graph-structured graphs.
 *
 * @param <T> data type
 * @param <N> node type
 * @param <E> edge type
 */
public class Graph<T extends Comparable<T>,
N extends GraphNode<T,E>,
E extends GraphEdge<T,N>> {
	private N root; // the distinguished root node
	
	/**
	 * Constructor.
	 */
	public Graph() {
	}
	
	/**
	 * Constructor.
	 * 
	 * @param root root node
	 */
	public Graph(N root) {
		// The given node is flagged as root before being stored; the no-argument constructor
		// leaves root null, so the search and depth methods then start from null.
		root.setRoot(true);
		this.root = root;
	}
	
	/**
	 * Gives back the root node.
	 * 
	 * @return root node
	 */
	public N getRoot() {
		return root;
	}
		
	/**
	 * Sets new root node.
	 * 
	 * @param root root node
	 */
	public void setRoot(N root) {
		this.root = root;
	}
		
	/**
	 * Adds an edge to the tree (only if not included yet).
	 * 
	 * @param edge edge
	 */
	public void add(E edge) {
		// Both endpoints must register the edge; addChildEdge and addParentEdge also set the
		// edge's source and target, so the edge must already carry them before this call.
		edge.getSource().addChildEdge(edge);
		edge.getTarget().addParentEdge(edge);
	}
	
	/**
	 * Changes source node of an edge.
	 * 
	 * @param e edge
	 * @param newSource source node
	 */
	public void changeEdgeSource(E e,N newSource) {
		// Detach from the old source first: removeChildEdge clears the edge's source, and the next
		// line sets the new one.
		e.getSource().removeChildEdge(e);
		e.setSource(newSource);
		newSource.addChildEdge(e);
	}
	
	/**
	 * Changes target node of an edge.
	 * 
	 * @param e edge
	 * @param newTarget target node
	 */
	public void changeEdgeTarget(E e,N newTarget) {
		// Detach from the old target first: removeParentEdge clears the edge's target, and the
		// next line sets the new one.
		e.getTarget().removeParentEdge(e);
		e.setTarget(newTarget);
		newTarget.addParentEdge(e);
	}
	
	/**
	 * Changes an edge.
	 * 
	 * @param oldEdge old edge
	 * @param newEdge new edge
	 */
	public void change(E oldEdge,E newEdge) {
		// Endpoints and label are compared by data value, not identity, so two distinct nodes with
		// equal data count as unchanged.
		boolean seq=oldEdge.getSource().getData().equals(newEdge.getSource().getData());
		boolean eeq=oldEdge.getData().equals(newEdge.getData());
		boolean teq=oldEdge.getTarget().getData().equals(newEdge.getTarget().getData());
		if (seq && eeq && !teq) { // only the target has changed
			changeEdgeTarget(oldEdge,newEdge.getTarget());
		} else if (seq && !eeq && teq) { // only the edge label has changed
			oldEdge.setData(newEdge.getData());
		} else if (!seq && eeq && teq) { // only the source has changed
			changeEdgeSource(oldEdge,newEdge.getSource());
		} else if (!seq || !eeq || !teq) { // several things have changed
			remove(oldEdge);
			add(newEdge);
		}
	}
	
	/**
	 * Removes all parent edges of a node.
	 * 
	 * @param n node
	 */
	public void removeAllParentEdges(N n) {
		// Iterate over a copy because remove() shrinks the node's own parent list; looping over it
		// directly would throw ConcurrentModificationException.
		ArrayList<E> edges=new ArrayList<>(n.getParentEdges());
		for (E e : edges) {
			remove(e);
		}
	}
	
	
	/**
	 * Removes all outgoing edges of a node.
	 * 
	 * @param n node
	 */
	public void removeAllChildEdges(N n) {
		// A copy is iterated for the same reason: remove() alters the live child list.
		ArrayList<E> edges=new ArrayList<>(n.getChildEdges());
		for (E e : edges) {
			remove(e);
		}
	}
	
	/**
	 * Remove an edge from the tree.
	 * 
	 * @param edge edge
	 * 
	 */
	public void remove(E edge) {
		// The source is detached first; removeChildEdge nulls the edge's source, but the target is
		// still set, so the second step can find it.
		edge.getSource().removeChildEdge(edge);
		edge.getTarget().removeParentEdge(edge);
	}
	
	/**
	 * Finds edges with a given source and target data in the graph.
	 * 
	 * @param d1 source data
	 * @param d2 target data
	 * @return edge found or null
	 */
	public E findEdge(T d1, T d2) {
		// Searches from the root; if no root was set, the walker starts at null.
		return findEdge(d1,d2,root);
	}
	
	/**
	 * Finds edges with a given source and target data in a given subgraph.
	 * 
	 * @param d1 source data
	 * @param d2 target data
	 * @param startnode start node
	 * @return edge found or null
	 */
	public E findEdge(T d1, T d2, N startnode) {
		GraphEdgeSearchWalker<T,N,E> walker=new GraphEdgeSearchWalker<>(d1,d2);
		return walker.walk(startnode);
	}

	/**
	 * Finds node with a given data in the graph
	 * 
	 * @param d data
	 * @return node found or null
	 */
	public N findNode(T d) {
		return findNode(d,root);
	}
	
	/**
	 * Finds node with a given data in a given subgraph.
	 * 
	 * @param d data
	 * @param startnode start node
	 * @return node found or null
	 */
	public N findNode(T d, N startnode) {
		GraphNodeSearchWalker<T,N,E> walker=new GraphNodeSearchWalker<>(d);
		return walker.walk(startnode);
	}

	/**
	 * Gives back the maximum depth of the graph (with leaves at depth
	 * 0). NOTE: Navigation is assumed to be unidirectional
	 * (using child edges). A node reached again on a cycle is not
	 * walked again.
	 * 
	 * @return maximum depth
	 */
	public int getMaxDepth() {
		GraphDepthProbeWalker<T,N,E> walker=new GraphDepthProbeWalker<>();
		// The depth is one less than the number of levels the probe reports; for a root with one
		// layer of children it returns 1, and 0 for an empty graph.
		return Math.max(walker.walk(root).size()-1, 0);
	}
	
	/**
	 * Gives back the number of nodes at each depth level. NOTE:
	 * Navigation is assumed to be unidirectional (using child edges). A
	 * node reached again on a cycle is counted once, on its first level.
	 * 
	 * @return a list of node counters (with the position the depth level)
	 */
	public ArrayList<Integer> getNodeCounter() {
		GraphDepthProbeWalker<T,N,E> walker=new GraphDepthProbeWalker<>();
		return walker.walk(root);
	}
	
	/**
	 * Gives back string containing nicely formatted graph information (with full tree
	 * disclosure). NOTE: Navigation is assumed to be unidirectional
	 * (using child edges). A node reached again on a cycle is not
	 * walked again.
	 * 
	 * @return string tree information.
	 */
	@Override
	public String toString() {
		GraphInfoWalker<T,N,E> walker=new GraphInfoWalker<>();
		return walker.walk(root);
	}
	
	/**
	 * Gives back string containing nicely formatted tree information (with full subtree
	 * disclosure). NOTE: Navigation is assumed to be unidirectional
	 * (using child edges). A node reached again on a cycle is not
	 * walked again.
	 * @param data data value of the starting node of the subtree
	 * @return string tree information or null
	 */
	public String toString(T data) {
		GraphInfoWalker<T,N,E> walker=new GraphInfoWalker<>();
		// findNode may return null, which is then passed to the walker unchecked.
		return walker.walk(findNode(data));
	}

}
