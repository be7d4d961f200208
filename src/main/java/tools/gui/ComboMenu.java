package tools.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * A button that opens a scrolling menu of items given as dotted paths: "a.b" is the item b in
 * the submenu a. Choosing an item shows its path on the button and hands the listeners an
 * event whose source is the item and whose action command is the path.
 */
@SuppressWarnings("serial")
public class ComboMenu extends JButton {
	private final ScrollPopupMenu popup;
	private final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	private Font menuFont;
	private Color itemColor;

	/** @param maxHeight the height in pixels above which the menu scrolls */
	public ComboMenu(int maxHeight) {
		// The button starts with a single blank as its text.
		super(" ");
		popup = new ScrollPopupMenu(maxHeight);
		// This goes to super because the override below sends listeners to the items. Calling it
		// here would make the popup open when an item is chosen. The menu opens just below the
		// button.
		super.addActionListener(e -> popup.show(this, 0, getHeight()));
	}

	/** The font of the menus and items, those added before included. */
	public void setMenuFont(Font font) {
		menuFont = font;
		// This also reaches submenu headers and the submenus' popup menus.
		for (Component c : all(popup)) c.setFont(font);
	}

	/** The colour of the items, those added before included. */
	public void setItemColor(Color color) {
		itemColor = color;
		// Submenu headers keep their colour; only the items change.
		for (Component c : all(popup))
			if (!(c instanceof JMenu)) c.setForeground(color);
	}

	private static ArrayList<Component> all(MenuElement m) {
		ArrayList<Component> l = new ArrayList<Component>();
		// A JMenu's sub-element is its popup menu, so the walk passes through it to the items.
		for (MenuElement e : m.getSubElements()) {
			l.add(e.getComponent());
			l.addAll(all(e));
		}
		return l;
	}

	/** Adds the item at the end of the dotted path, creating the submenus it names. */
	public void add(String path) {
		// split takes a regex, so the dot is escaped. For example, "a.b.c" gives submenus a and b
		// and the item c.
		String[] parts = path.split("\\.");
		MenuElement parent = popup;
		for (int i = 0; i < parts.length - 1; i++) {
			JMenu sub = null;
			// The top level is searched in the popup itself, a submenu in its popup menu. If two
			// submenus share a name, the last one is used.
			for (MenuElement e : parent == popup ? popup.getSubElements() : ((JMenu) parent).getPopupMenu().getSubElements())
				if (e instanceof JMenu && ((JMenu) e).getText().equals(parts[i])) sub = (JMenu) e;
			if (sub == null) {
				sub = new JMenu(parts[i]);
				if (menuFont != null) sub.setFont(menuFont);
				add(parent, sub);
			}
			parent = sub;
		}
		JMenuItem item = new JMenuItem(parts[parts.length - 1]);
		if (menuFont != null) item.setFont(menuFont);
		if (itemColor != null) item.setForeground(itemColor);
		// Adding the same path twice gives two items.
		item.setActionCommand(path);
		item.addActionListener(e -> {
			// The text is set before the listeners run, so they see the new choice.
			setText(path);
			// The event source is the item, not the button, and the action command is the full
			// path.
			for (ActionListener l : listeners) l.actionPerformed(new ActionEvent(item, e.getID(), path));
		});
		add(parent, item);
	}

	private void add(MenuElement parent, JMenuItem item) {
		if (parent == popup)
			popup.add(item);
		else
			((JMenu) parent).add(item);
	}

	public void addSeparator() {
		// Separators go only into the top level.
		popup.addSeparator();
	}

	/** Listens to the chosen items, not to the button. */
	@Override
	public void addActionListener(ActionListener l) {
		// Clicks on the button itself never reach these listeners.
		listeners.add(l);
	}
}
