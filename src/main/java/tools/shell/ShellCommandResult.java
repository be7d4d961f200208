/*
 * Read-only holder for the stdout text, stderr text and exit code that ShellCommand.execute
 * returns once its process ends.
 */
package tools.shell;

public class ShellCommandResult {
	private String out, outerr;
	private int status;

	public ShellCommandResult(String out, String outerr, int status) {
		this.out = out;
		this.outerr = outerr;
		this.status = status;
	}
	
	public String getOutputString() {
		return out;
	}
	
	public String getErrorString() {
		return outerr;
	}
	
	public int getExitCode() {
		return status;
	}
}
