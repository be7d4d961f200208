package tools.math;

/**
 * A matrix operation on matrices of mismatching dimensions; unchecked like MathException.
 */
public class MatrixException extends MathException {
	public MatrixException(String message) {
		// The message goes to MathException unchanged.
		super(message);
	}
}
