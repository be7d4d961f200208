package tools.graph.core;

/**
 * Class for items of generic trees.
 * 
 * @param <T> data type
 */
public class GraphItem<T extends Comparable<T>> implements Comparable<GraphItem<T>> {
	private T data; // data item

        /**
	 * Constructor.
	 * 
	 * @param data data item
	 */
	public GraphItem(T data) {
		this.data=data;
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param n generic item
	 */
	public GraphItem(GraphItem<T> n) {
		this.data=n.data;
	}
	
	/**
	 * Gives back the generic data item of the node.
	 * 
	 * @return data item
	 */
	public T getData() {
		return data;
	}
	
	/**
	 * Sets a generic data item for the node.
	 * 
	 * @param data generic data item
	 */
	public void setData(T data) {
		this.data=data;
	}
	
	/**
	 * Gives back a string representation of the node data.
	 * May be overwritten by sub-classes.
	 *
	 * @return a string representation of the node data.
	 */
	public String getDataString() {
		// Never null here, since a null data value becomes the string "null"; subclasses may
		// return null, which callers check for.
		return ""+data;
	}
	
	/**
	 * Returns true, if the object is up to type the same as
	 * this one and has the same data (or both have no data).
	 * 
	 * @param obj object
	 * 
	 * @return true or false
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GraphItem) {
			Object otherData=((GraphItem) obj).data;
			// A null data value equals only another null data value; the item's concrete class
			// does not matter.
			return this.data==null ? otherData==null : this.data.equals(otherData);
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
		int hash = 7;
		// Consistent with equals: the hash depends only on data, and null data hashes as 7*23.
		hash = 23 * hash + (this.data != null ? this.data.hashCode() : 0);
		return hash;
	}

	@Override
	public int compareTo(GraphItem<T> gi) {
		// Throws NullPointerException if either item has null data.
		return data.compareTo(gi.data);
	}
	
	/**
	 * Gives back a (short) string representation of the item comprising
	 * information about the data value. This information
	 * does not cover connections to child and parent nodes.
	 * 
	 * @return item string
	 */
	@Override
	public String toString() {
		return "<GraphItem data="+data+">";
	}
	
	
	
}
