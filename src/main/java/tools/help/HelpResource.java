package tools.help;

import java.io.IOException;

/**
 * The encapsulation of the resource containing the help.
 *
 */
public abstract class HelpResource {

	/**
	 * Get the Help text from the HelpResource.
	 * @return the lines of the help text
	 */
	public abstract String[] getHelpText() throws IOException;

}
