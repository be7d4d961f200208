/*
 * Checked exception that carries only a message; the linear program code throws it when input or a
 * solution fails a check.
 */
package tools.opt;

public class OptException extends Exception {

	public OptException(String message) {
		super(message);
	}
}
