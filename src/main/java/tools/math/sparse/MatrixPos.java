package tools.math.sparse;

/**
 * The position (row r, column c) of a matrix entry.
 */
public class MatrixPos {
	/**
	 * The fields are public and mutable. Equality is identity, because equals is not overridden.
	 */
	public int r, c;

	public MatrixPos(int r, int c) {
		this.r = r;
		this.c = c;
	}

}
