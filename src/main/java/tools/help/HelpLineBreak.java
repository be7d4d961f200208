package tools.help;

/**
 * This is a document element representing a line break. This will be
 * put in the document as is.
 *
 */
public class HelpLineBreak implements HelpElement {
}
