package tools.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size follows its wrapped rows: the height grows with the rows
 * the components need at the container's width, so a parent lays the container out tall enough.
 */
@SuppressWarnings("serial")
public class WrapLayout extends FlowLayout {

	public WrapLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return size(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return size(target, false);
	}

	private Dimension size(Container target, boolean preferred) {
		// Sizes are measured under the tree lock, like the AWT layouts, so the components do not
		// change meanwhile.
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			// Before the first layout the width is 0, so everything is measured in one row.
			int width = target.getWidth() > 0 ? target.getWidth() : Integer.MAX_VALUE;
			// FlowLayout keeps a horizontal gap at both edges, so these are taken off the room for
			// a row.
			int max = width - in.left - in.right - 2 * getHgap();
			int w = 0, h = 0, rowW = 0, rowH = 0;
			for (Component c : target.getComponents()) {
				// Hidden components take no room, as in FlowLayout.
				if (!c.isVisible()) continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// A component starts a new row when it no longer fits. The first one in a row
				// stays even if it is wider. For example, with room 100 and gap 5, widths 60 and
				// 60 need 125 and so take two rows.
				if (rowW > 0 && rowW + getHgap() + d.width > max) {
					w = Math.max(w, rowW);
					h += rowH + getVgap();
					rowW = 0;
					rowH = 0;
				}
				rowW += (rowW > 0 ? getHgap() : 0) + d.width;
				rowH = Math.max(rowH, d.height);
			}
			w = Math.max(w, rowW);
			h += rowH;
			// The insets and the outer gaps are added back.
			return new Dimension(w + in.left + in.right + 2 * getHgap(), h + in.top + in.bottom + 2 * getVgap());
		}
	}
}
