/*
 * Called by Editor's finish and cancel buttons with an EditorEvent.
 */
package tools.editor;

import java.util.EventListener;

public interface EditorListener extends EventListener {
	public void editFinished(EditorEvent editorEvent);
}
