package tools.help;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 * A link in a topic's text: to another topic by its label, or to a web page.
 */
public class HelpURL implements HelpElement {
	private final String text;
	private final String url;
	private final ActionListener topicChangeL;

	/**
	 * @param text the text shown
	 * @param url a topic label, or an address starting with http
	 * @param topicChangeL hears a jump to a topic, with the label as action command
	 */
	public HelpURL(String text, String url, ActionListener topicChangeL) {
		this.text = text;
		this.url = url;
		this.topicChangeL = topicChangeL;
	}

	public String getURL() {
		return url;
	}

	public String getURLText() {
		return text;
	}

	/** Follows the link: opens a web address in the system's browser, else jumps to the topic. */
	public void execute() throws Exception {
		// The prefix test ignores case and also matches https.
		if (url.toLowerCase().startsWith("http")) {
			// Without browser support this throws instead of silently doing nothing.
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				throw new UnsupportedOperationException("No browser to open " + url);
			// Errors in the address or from the browser reach the caller.
			Desktop.getDesktop().browse(new URI(url));
		} else if (topicChangeL != null) {
			// Without a listener a topic link does nothing.
			topicChangeL.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, url));
		}
	}
}
