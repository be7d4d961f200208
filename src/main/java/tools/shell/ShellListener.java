/*
 * Callbacks a Shell fires from its worker or timer thread; a failed command's event carries stderr
 * or the exception message.
 */
package tools.shell;

import java.util.EventListener;

/**
 * Listener interface.
 *
 */
public interface ShellListener extends EventListener {
	public void commandExecuted(ShellEvent se);
	public void commandExceutionFailed(ShellEvent se);
	public void shellInterrupted(ShellEvent se);
	public void shellTimeout(ShellEvent se);
	public void shellClosed(ShellEvent se);
}
