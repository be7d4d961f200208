/*
 * Empty implementations of all four PopupPanelListener callbacks, so a subclass overrides only the
 * ones it needs.
 */
package tools.gui;

public class PopupPanelAdapter implements PopupPanelListener {
	@Override
	public void popupOptionSelected(PopupPanelEvent e) {}

	@Override
	public void popupMenuWillBecomeVisible(PopupPanelEvent e) {}

	@Override
	public void popupMenuWillBecomeInvisible(PopupPanelEvent e) {}

	@Override
	public void popupMenuCanceled(PopupPanelEvent e) {}
}
