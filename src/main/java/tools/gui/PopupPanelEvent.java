/*
 * Immutable event from a PopupPanel giving where its menu was opened, relative to the clicked
 * component and on screen, plus the chosen option, which is empty for menu visibility events.
 */
package tools.gui;

import java.awt.Point;
import java.util.EventObject;

public class PopupPanelEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	
	private final Point pos, screenPos;
	private final String selectedOption;
	
	public PopupPanelEvent(PopupPanel source, Point pos, Point screenPos, String selectedOption) {
		super(source);
		
		this.pos = pos;
		this.screenPos = screenPos;
		this.selectedOption = selectedOption;
	}
	
	public Point getMenuPosition() {
		return pos;
	}
	
	public Point getMenuScreenPosition() {
		return screenPos;
	}
	
	public String getSelectedOption() {
		return selectedOption;
	}
}
