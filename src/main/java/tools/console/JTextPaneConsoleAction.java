/*
 * Callback run by a clicked console link with that link's command string.
 */
package tools.console;

public interface JTextPaneConsoleAction {
	public void execute(String command);
}
