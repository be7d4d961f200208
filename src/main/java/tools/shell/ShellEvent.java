/*
 * Carries a Shell event to listeners: the Shell as source, the command involved (null on timeout)
 * and the output or message text.
 */
package tools.shell;

import java.util.EventObject;

public class ShellEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private ShellCommand command;
	private String result;

	public ShellEvent(Shell source, ShellCommand command, String result) {
		super(source);
		this.command = command;
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public ShellCommand getCommand(){
		return command;
	}
}
