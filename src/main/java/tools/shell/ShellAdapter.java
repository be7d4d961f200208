package tools.shell;

/**
 * This is a void class, which implements every ShellListener method.
 *
 */
public class ShellAdapter implements ShellListener {
	@Override
	public void commandExecuted(ShellEvent se) {
	}

	@Override
	public void commandExceutionFailed(ShellEvent se) {
	}

	@Override
	public void shellInterrupted(ShellEvent se) {
	}

	@Override
	public void shellTimeout(ShellEvent se) {
	}

	@Override
	public void shellClosed(ShellEvent se) {
	}

}
