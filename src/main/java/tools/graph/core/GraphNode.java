package tools.graph.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Class for nodes of generic trees.
 *
 * @param <T> data type
 * @param <E> edge type
 */
public class GraphNode<T extends Comparable<T>,E extends GraphEdge> extends GraphItem<T> {	
	private ArrayList<E> parents; // edges leading to the parents
	private ArrayList<E> children; // edges leading to the children
	/**
	 * This is only a flag; it is not checked against the parent list.
	 */
	private boolean root; // flag that node is (defined as) root (and thus has no parent)
	
	/**
	 * Constructor.
	 * 
	 * @param data data item
	 */
	public GraphNode(T data) {
		super(data);
		root=false;
		children=new ArrayList<>();
		parents=new ArrayList<>();
	}
	
	/**
	 * Copy constructor. DOES NOT COPY PARENT AND CHILD EDGES!!!
	 * The edge lists are shared with the given node.
	 * 
	 * @param n generic node
	 */
	public GraphNode(GraphNode<T,E> n) {
		super(n);
		this.root=n.root;
		// The edge lists are shared, not copied, so adding or removing an edge on either node
		// changes both.
		this.children=n.children;
		this.parents=n.parents;
	}
	
	/**
	 * Gives back if the node is defined to be the root.
	 * 
	 * @return true or false
	 */
	public boolean definedAsRoot() {
		return root;
	}
	
	/**
	 * Sets whether this node is considered to be the root of the tree
	 * or not.
	 * 
	 * @param root root flag
	 */
	public void setRoot(boolean root) {
		this.root=root;
	}
			
	/**
	 * Gives back true, if the node is a leave.
	 * 
	 * @return true or false
	 */
	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * Gives back true, if the node has less than two child edges.
	 * 
	 * @return true or false
	 */
	public boolean isTrivial() {
		return children.size()<2;
	}

	/**
	 * Adds an edge leading to a children of the node.
	 * Their is an assumption that there is max. one edge
	 * with given source and target node.
	 * 
	 * @param e edge which leads to the child
	 * @return if the edge has been included yet, the edge is returned, otherwise null
	 */
	protected E addChildEdge(E e) {
		// Duplicates are detected with GraphEdge.equals, so a second edge with the same data and
		// endpoints is rejected and returned.
		if (!children.contains(e)) {
			children.add(e);
			// The edge's source is changed even when the edge previously belonged to another node;
			// that node's list is not updated.
			e.setSource(this);
			return null;
		} else {
			return e;
		}
	}
	
	/**
	 * Removes an edge from the tree (only if included before).
	 * 
	 * NOTE: THIS METHOD DOES NOT REMOVE THE REFERENCE IN THE TARGET NODE
	 * 
	 * @param e edge to be removed
     * @return removed edge (or null if not included)
	 */
	protected E removeChildEdge(E e) {
		int ind;
		if ((ind=children.indexOf(e))!=-1) {
			// The stored element is the one removed and returned, which may be a different
			// instance that equals the argument.
			e=children.remove(ind);
			e.setSource(null);
                        return e;
		} else {
			return null;
		}
	}
	
	/**
	 * Sets the list of children edges.
	 * 
	 * @param children edge list
	 */
	public void setChildEdges(ArrayList<E> children) {
		// The list is stored without copying, and edge source fields are not adjusted.
		this.children=children;
	}

	/**
	 * Removes all child edges from the tree
	 * (Assumption: not coupled to parents)
	 */
	public void clearChildEdges() {
		// The children's targets keep these edges in their parent lists, and the edges keep this
		// node as source.
		this.children=new ArrayList<>();
	}

	/**
	 * Replace an edge in the children list (only if old edge included before).
	 * If old edge is not in the children list, the new edge is added.
	 * 
	 * NOTE: THIS METHOD DOES NOT CHANGE THE REFERENCE IN THE TARGET NODE
	 * 
	 * @param oldEdge old edge to be removed
	 * @param newEdge new edge to be added (if old edge not included)
	 * @return if old edge included yet, the old edge is returned, otherwise null
	 */
	protected E changeChildEdge(E oldEdge,E newEdge) {
		int ind;
		if ((ind=children.indexOf(oldEdge))!=-1) {
			// The new edge's source is not set here, unlike in addChildEdge.
			children.set(ind, newEdge);
			oldEdge.setSource(null);
			return oldEdge;
		} else {
			return addChildEdge(newEdge);
		}
	}
		
	/**
	 * Gives back the child edge with a given data item.
	 * 
	 * @param data data item of child edge
	 * @return child edge (or null)
	 */
	public E getChildEdge(T data) {
		for (E e:children) {
			// An edge with null data causes NullPointerException here.
			if (e.getData().equals(data)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Gives back a list of child edges.
	 * 
	 * @return child edge list
	 */
	public ArrayList<E> getChildEdges() {
		return children;
	}
	
	/**
	 * Gives back the number of child edges
	 * 
	 * @return number of child edges
	 */
	public int getChildNum() {
		return children.size();
	}
		
	/**
	 * Gives back a new list of child nodes. The child nodes are retrieved from the
	 * outgoing edges. Multiple edges to the same child node or no child node are
	 * impossible as the list is based on a TreeSet.
	 * 
	 * @return list of child nodes
	 */
	public ArrayList<GraphNode<T,E>> getChildNodes() {
		// Targets are deduplicated through compareTo, that is by node data, so two distinct nodes
		// with equal data show up once and the result is sorted by data.
		TreeSet<GraphNode<T,E>> targets=new TreeSet<>();
		for (E e : children) {
			if (e.getTarget()!=null) {
				targets.add(e.getTarget());
			}
		}
		return new ArrayList<>(targets);
	}
	
	/**
	 * Gives back true, if the node has any parents in the graph.
	 * 
	 * @return true or false
	 */
	public boolean hasParents() {
		return !parents.isEmpty();
	}
	
	/**
	 * Gives back true, if the node has more than one parent.
	 * 
	 * @return true or false
	 */
	public boolean hasSeveralParents() {
		return parents.size()>1;
	}

	/**
	 * Adds an edge from a parent to a this node. To be called from the
	 * tree to the node.
	 * Their is an assumption that there is max. one edge
	 * with given source and target node.
	 * 
	 * @param e edge leading from the parent
	 * @return if new edge included yet, the edge is returned, otherwise null
	 */
	protected E addParentEdge(E e) {
		if (!parents.contains(e)) {
			parents.add(e);
			// The edge's target is changed even when the edge previously pointed to another node;
			// that node's list is not updated.
			e.setTarget(this);
			return null;
		} else {
			return e;
		}
	}
	
	/**
	 * Removes an edge to the parent of this node to be removed.
	 * To be called from the tree, not the node.
	 * 
	 * NOTE: THIS METHOD DOES NOT REMOVE THE REFERENCE IN THE SOURCE NODE
	 * 
	 * @param e parent edge to be removed
         * @return removed edge (or null if not included)
	 */
	protected E removeParentEdge(E e) {
		int ind;
		if ((ind=parents.indexOf(e))!=-1) {
			e=parents.remove(ind);
			e.setTarget(null);
                        return e;
		} else {
			return null;
		}

	}
	
	/**
	 * Replace an edge in the parent list (only if old edge included before).
	 * If old edge is not in the parent list, the new edge is added.
	 * 
	 * @param oldEdge old edge to be removed
	 * @param newEdge new edge to be added (if old edge not included)
	 * @return if old edge included yet, the old edge is returned, otherwise null
	 */
	protected E changeParentEdge(E oldEdge,E newEdge) {
		int ind;
		if ((ind=parents.indexOf(oldEdge))!=-1) {
			// The new edge's target is not set here, unlike in addParentEdge.
			parents.set(ind, newEdge);
			oldEdge.setTarget(null);
			return oldEdge;
		} else {
			return addParentEdge(newEdge);
		}
	}
	
	/**
	 * Gives back the first parent edge with a given data item.
	 * 
	 * @param data data item of egde
	 * @return parent edge (or null)
	 */
	public E getParentEdge(T data) {
		for (E e:parents) {
			if (e.getData().equals(data)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Gives back a list of parent edges of this node
	 * 
	 * @return edge list
	 */
	public ArrayList<E> getParentEdges() {
		return parents;
	}
	
	/**
	 * Gives back an parent iterator.
	 * 
	 * @return iterator
	 */
	public Iterator<E> getParentIterator() {
		return parents.iterator();
	}
	
	/**
	 * Gives back an child iterator.
	 * 
	 * @return iterator
	 */
	public Iterator<E> getChildIterator() {
		return children.iterator();
	}
	
	/**
	 * Gives back the number of parents
	 * 
	 * @return number of parents
	 */
	public int getParentNum() {
		return parents.size();
	}
	
	/**
	 * Sets the parent edges.
	 * 
	 * @param parents list of parent edges
	 */
	public void setParentEdges(ArrayList<E> parents) {
		this.parents=parents;
	}
	
	/**
	 * Gives back a the parent nodes.
	 * 
	 * @return parent nodes
	 */
	public ArrayList<GraphNode<T,E>> getParentNodes() {
		// Unlike getChildNodes, duplicates are kept and the original order is preserved.
		ArrayList<GraphNode<T,E>> sources=new ArrayList<>();
		for (E e:parents) {
			if (e.getSource()!=null) {
				sources.add(e.getSource());
			}
		}
		return sources;
	}
		
	/**
	 * Gives back a string representation of the node.
	 * 
	 * @return node string
	 */
	@Override
	public String toString() {
		return toString(false);
	}

	/**
	 * Gives back a string representation of the node.
	 * 
	 * @param full full node information or reduced information
	 * @return node string
	 */
        
	public String toString(boolean full) {
		if (full) {
			String p="none, ";
			if (!parents.isEmpty()) {
				StringBuilder s=new StringBuilder();
				for(E e : parents) {
					s.append(e.toString()).append(",");
				}
				s.append(" ");
				p=s.toString();
			}
			String c="none";
			if (!children.isEmpty()) {
				StringBuilder s=new StringBuilder();
				for(E e : children) {
					s.append(e.toString()).append(",");
				}
				// Removes the trailing comma; the parent text instead keeps its comma and gets a
				// space added to separate it from "children".
				c=s.substring(0,s.length()-1);
			}
			return "<GrapNode"+(root ? "(root)" :"")+
					", data="+getDataString()+", parents("+parents.size()+")="+p+"children("+children.size()+")="+c+">";
		} else {
			return getDataString();
		}
	}
	
	
}
