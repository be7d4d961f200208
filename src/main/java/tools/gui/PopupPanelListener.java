/*
 * Callbacks a PopupPanel fires when an item is chosen and when its menu shows, hides or is
 * cancelled.
 */
package tools.gui;

public interface PopupPanelListener {
	public void popupOptionSelected(PopupPanelEvent e);
	public void popupMenuWillBecomeVisible(PopupPanelEvent e);
	public void popupMenuWillBecomeInvisible(PopupPanelEvent e);
	public void popupMenuCanceled(PopupPanelEvent e);
}
