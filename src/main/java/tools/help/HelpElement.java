/*
 * Empty marker interface: it declares no methods for implementing types.
 */
package tools.help;

public interface HelpElement {
}
