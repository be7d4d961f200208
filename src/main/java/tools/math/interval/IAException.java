package tools.math.interval;

/**
 * Exception for Interval Arithmetic.
 */
public class IAException extends RuntimeException {
	/**
	 * Unchecked, so interval operations need not declare it.
	 */
	public IAException() {
		super();
	}
	public IAException(String msg) {
		super(msg);
	}
}
