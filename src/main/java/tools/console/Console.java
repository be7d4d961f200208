package tools.console;

/** 
 * this is a simple console interface.
 * this console does not provide any keylistener functionality and
 * therefor it is not for user interface input.
 * Thus, this console cannot be used for command line arguments.
 * Nevertheless, one can use the coole append methods. 
 *
 */
public interface Console { 
	/**
	 * appending a simple text. This will not cause a line feed. 
	 */
	public Console append(String s);

	/**
	 * appending a simple error. This will not cause a line feed. 
	 */
	public Console appenderr(String s);
	
	/**
	 * appending a simple emphasized text. This will not cause a line feed. 
	 */
	public Console appendemph(String s);
	
	/**
	 * appending simple text. This will
	 * produce a linefeed afterwards.
	 */
	public Console println(String s);
	
	/**
	 * replacing the last line of text
	 */
	public Console repln(String s);
	
	/**
	 * printing an error. This will
	 * produce a linefeed afterwards.
	 */
	public Console printerr(String s);
	
	/**
	 * printing an emphasized text this will
	 * produce a linefeed afterwards.
	 */
	public Console printemph(String s); 
	
	
	/**
	 * clearing the content
	 * of this console
	 */
	public void clear();
}
