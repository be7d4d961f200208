package tools.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Scrollable popup menu.
 * Menu height can be set to be limited, so if menu contains more items than specified, menu will display a scroll bar.
 * For this functionality JScrollPane is used, the popup is placed to special panel and panel is placed to
 * JScrollPane.
 */
public class ScrollPopupMenu extends JPopupMenu {

	private JScrollPane sp;

	private int maxHeight;
	private int height;
	private int width;

	public ScrollPopupMenu(int maxHeight) {
		this.maxHeight = maxHeight;
		// The UI wraps this menu in a panel inside a JScrollPane, so the popup window holds the
		// scroll pane rather than the menu itself; sp is replaced on every show.
		setUI(new BasicPopupMenuUI() {

			@Override
			public Popup getPopup(JPopupMenu popup, int x, int y) {
				PopupFactory popupFactory = PopupFactory.getSharedInstance();
				JPanel p1 = new JPanel(new BorderLayout());
				p1.add(popup, BorderLayout.CENTER);
				JPanel p = new JPanel(new BorderLayout());

				sp = new JScrollPane(p1);

				p.add(sp, BorderLayout.CENTER);
				// The extra 20 px of width leaves room for the vertical scroll bar beside the
				// widest item.
				p.setPreferredSize(new Dimension(width + 20, height));

				JScrollBar jsb = sp.getVerticalScrollBar();

				if (jsb != null) {
					jsb.addMouseMotionListener(new MouseAdapter() {

						@Override
						public void mouseMoved(MouseEvent e) {
							Dimension d = jsb.getSize();
							Point p = e.getPoint();
							// Maps the pointer's height over the scroll bar track to a 0..1 scroll
							// ratio, ignoring about 20 px at the top and clamping at 1; e.g. with
							// a 230 px bar, y=125 gives (125-20)/200 = 0.525.
							double ratio = Math.min(Math.max(p.y - 20, 0) / (double) (d.height - 30), 1);
							// Clamped so the view never starts past the last full viewport; e.g.
							// maximum 1000, viewport 200, ratio 0.9 gives min(900, 800) = 800.
							int y = Math.min((int) (jsb.getMaximum() * ratio), jsb.getMaximum() - sp.getViewport().getHeight());
							sp.getViewport().setViewPosition(new Point(0, y));
						}
					});
				}

				return popupFactory.getPopup(popup.getInvoker(), p, x, y);
			}
		});

		// Registered on the shared selection manager, so it fires for every menu's selection
		// change; only paths rooted at this menu are handled.
		MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				if (path.length > 1 && path[0] == getComponent()) {
					MenuElement me = path[1];
					int y = 0;
					int h = 0;
					// Sums heights of the items above the selected one; y ends at its top edge and
					// h at its height, or y at the total height when it is not a direct child.
					for (int ind = 0; ind < getSubElements().length; ind++) {
						h = ((Component) getSubElements()[ind]).getHeight();
						if (getSubElements()[ind] == me) {
							break;
						}
						y += h;
					}
					Rectangle r = sp.getViewport().getViewRect();
					if (r.y > y) {
						sp.getViewport().setViewPosition(new Point(0, y));
					} else if (r.y + r.height < (y + h)) {
						// Scrolls just far enough that the item's bottom edge is visible, never to
						// a negative position.
						sp.getViewport().setViewPosition(new Point(0, Math.max(0, y + h - r.height + 1)));
					}
				}
			}
		});
	}

	@Override
	public void setVisible(boolean b) {
		if (!b) {
			Component invoker = getInvoker();
			// The invoker is cleared only while hiding and restored afterwards, so later calls
			// still see the same invoker.
			setInvoker(null);
			super.setVisible(b);
			setInvoker(invoker);
		} else {
			super.setVisible(b);
		}
	}

	@Override
	public void show(Component invoker, int x, int y) {
		setInvoker(invoker);
		int hei = 0;
		width = 0;
		for (Component c : getComponents()) {
			width = Math.max(c.getPreferredSize().width + 2, width);
			hei += c.getPreferredSize().height;
		}
		// Padding is added twice for the visible height, capped at maxHeight; e.g. items totalling
		// 300 px with maxHeight 200 give height 200.
		hei += 5;
		height = Math.min(hei + 5, maxHeight);
		setPreferredSize(new Dimension(width, height));

		if ((invoker != null) && invoker.isShowing()) {
			Point invokerOrigin = invoker.getLocationOnScreen();
			// Summed as long so adding the offset to the invoker origin cannot overflow int before
			// clamping.
			long lx = (long) invokerOrigin.x + (long) x;
			long ly = (long) invokerOrigin.y + (long) y;
			// keep the screen coordinates within the int range
			if (lx > (long) Integer.MAX_VALUE)
				lx = (long) Integer.MAX_VALUE;
			if (ly > (long) Integer.MAX_VALUE)
				ly = (long) Integer.MAX_VALUE;
			if (lx < (long) Integer.MIN_VALUE)
				lx = (long) Integer.MIN_VALUE;
			if (ly < (long) Integer.MIN_VALUE)
				ly = (long) Integer.MIN_VALUE;

			setLocation((int) lx, (int) ly);
		} else {
			setLocation(x, y);
		}
		setVisible(true);
		// Reset after showing to the unclamped content height, so the menu inside the scroll pane
		// keeps full size and can be scrolled.
		setPreferredSize(new Dimension(width, hei));
	}

	/**
	 * Get selected items index within menu elements. If no item is selected then -1 will be returned.
	 * 
	 * @return
	 *         Index of selected menu element.
	 */
	public int getSelectedPopupItemIndex() {
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		if (path.length > 1 && path[0] == this) {
			MenuElement me = path[1];
			int ind = 0;
			for (ind = 0; ind < getSubElements().length; ind++) {
				if (getSubElements()[ind] == me) {
					break;
				}
			}
			// The loop leaves ind equal to the element count when the selected element is not a
			// direct child.
			return ind < getSubElements().length ? ind : -1;
		} else {
			return -1;
		}
	}

	/**
	 * Set selected item by its index.
	 * 
	 * @param index
	 *            index of selected item within menu items list.
	 */
	public void setSelectedPopupItemIndex(int index) {
		if (index > -1 && index < getSubElements().length) {
			ArrayList<MenuElement> path = new ArrayList<MenuElement>();
			path.add ( this);
			path.add ( getSubElements () [index] );
			MenuSelectionManager.defaultManager().setSelectedPath(path.toArray(new MenuElement[path.size()]));
		}
	}

	/**
	 * Returns path to current selected item. Menu items splitted by ".". If no menu item is selected return null.
	 * 
	 * @return
	 *         Selected items path.
	 */
	public String getSelectedPopupItem() {
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		if (path.length > 1 && path[0] == this) {
			StringBuilder selection = new StringBuilder();
			for (int i = 1; i < path.length; i++) {
				MenuElement me = path[i];
				String name = null;
				if (me instanceof JMenuItem) {
					name = ((JMenuItem) me).getText();
				}
				if (name != null) {
					if (selection.length() > 0) {
						selection.append(".");
					}
					selection.append(name);
				}
			}
			return selection.toString();
		} else {
			return null;
		}
	}

	/**
	 * Set next item as selected.
	 */
	public void nextItem() {
		int index = getSelectedPopupItemIndex() + 1;
		// Wraps from the last item to the first; with nothing selected the index becomes 0.
		if (index == getSubElements().length) {
			index = 0;
		}
		setSelectedPopupItemIndex(index);
	}

	/**
	 * Set previous item as selected.
	 */
	public void prevItem() {
		int index = getSelectedPopupItemIndex() - 1;
		// Wraps from the first item, or from no selection, to the last item.
		if (index == -1) {
			index = getSubElements().length - 1;
		}
		setSelectedPopupItemIndex(index);
	}
}
