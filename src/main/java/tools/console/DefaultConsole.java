/*
 * Writes console output straight to System.out, with errors on System.err. Emphasis is not shown,
 * and repln prints a fresh line instead of replacing one.
 */
package tools.console;

public class DefaultConsole implements Console {

	@Override
	public Console append(String s) {
		System.out.print(s);
		return this;
	}

	@Override
	public Console appenderr(String s) {
		System.err.print(s);
		return this;
	}

	@Override
	public Console appendemph(String s) {
		System.out.print(s);
		return this;
	}

	@Override
	public void clear() {
		// Each println("\n") emits two line breaks, so this pushes 30 blank lines past the old
		// output.
		for(int i=0; i<15; i++)
			System.out.println("\n");
	}

	@Override
	public Console println(String s) {
		System.out.println(s);
		return this;
	}

	@Override
	public Console repln(String s) {
		System.out.println(s);
		return this;
	}

	@Override
	public Console printerr(String s) {
		System.err.println("ERROR: "+s);
		return this;
	}

	@Override
	public Console printemph(String s) {
		System.out.println(s);
		return this;
	}

}
