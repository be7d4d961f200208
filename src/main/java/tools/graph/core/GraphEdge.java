package tools.graph.core;

/**
 * Class for edges of generic graphs.
 *
 * @param <T> data type
 * @param <N> node type
 */
public class GraphEdge<T extends Comparable<T>,N extends GraphNode> extends GraphItem<T> {
	/**
	 * Both endpoints start null and are filled in when the edge is attached to nodes.
	 */
	private N source; // endpoint outside edge direction (or source if 
	                  // the edge has a direction)
	private N target; // endpoint in direction of edge
	                  // (or target if the edge has a direction)
			
	/**
	 * Constructor
	 * 
	 * @param data data item
	 */
	public GraphEdge(T data) {
		super(data);
	}
	
	/**
	 * Gives back the source node. If the edge has direction, 
	 * this is the source node of the edge.
	 * 
	 * @return source node
	 */
	public N getSource() {
		return source;
	}
	
	/**
	 * Sets a new source node.
	 * 
	 * @param n new source node
	 * @return old node
	 */
	public N setSource(N n) {
		N old=source; 
		this.source=n;
		return old;
	}
	
	/**
	 * Gives back the node at the endpoint in the direction of the
	 * edge. If the edge has direction, this is the target node.
	 * 
	 * @return target node
	 */
	public N getTarget() {
		return target;
	}

	/**
	 * Sets a new target node.
	 * 
	 * @param n new target node
	 * @return old node
	 */
	public N setTarget(N n) {
		N old=target; 
		this.target=n;
		return old;
	}
	
	/**
	 * Returns true, if the object up to type the same as
	 * this one
	 * 
	 * @param obj object
	 * @return true or false
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GraphEdge) {
			GraphEdge e=(GraphEdge) obj;
			// Edges are equal only if their data and both endpoints are equal; null endpoints
			// match only null.
			return super.equals(obj) && 
					((source==e.getSource()) || (source!=null && source.equals(e.getSource()))) && 
					((target==e.getTarget()) || (target!=null && target.equals(e.getTarget())));
		} else {
			return false;
		}
	}
		
	/**
	 * Gives back the hashcode
	 * 
	 * @return hashcode
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		// Only the endpoints feed the hash, not the data; equal edges still hash equally because
		// equality also requires equal endpoints.
		hash = 89 * hash + (this.source != null ? this.source.hashCode() : 0);
		hash = 89 * hash + (this.target != null ? this.target.hashCode() : 0);
		return hash;
	}

	/**
	 * Gives back a string representation of the edge data
         * 
	 * @return edge string
	 */
	@Override
	public String toString() {
		String s,t;
		if (source!=null) {
			// Every node and edge label falls back to "<data>" when getDataString() returns null.
			s=source.getDataString()==null ? "<"+source.getData()+">" : source.getDataString();
		} else {
			s="<empty>";
		}
		if (target!=null) {
			t=target.getDataString()==null ? "<"+target.getData()+">" : target.getDataString();
		} else {
			t="<empty>";
		}
		String e=getDataString()==null ? "<"+getData()+">" : getDataString();
		return ("<GrapEdge,"+s+"-"+e+"->"+t+">");
	}
		
}
