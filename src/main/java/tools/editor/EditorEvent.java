/*
 * Carries the editor text when editing finishes; the content is null when the cancel button was
 * pressed.
 */
package tools.editor;

import java.util.EventObject;

public class EditorEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private String content;
	
	public EditorEvent(Editor source, String content) {
		super(source);
		this.content = content;
	}

	public String getContent(){
		return content;
	}
}
