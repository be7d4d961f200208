/*
 * Checked exception for shell command parsing and start failures.
 */
package tools.shell;

public class ShellException extends Exception {

	public ShellException(String message) {
		super(message);
	}

	/**
	 * Flattens the wrapped exception to SimpleName:message, without keeping it as cause.
	 */
	public ShellException(Exception ex) {
		super(ex.getClass().getSimpleName()+":"+ex.getMessage());
	}

}
