package tools.gui;

/**
 * A split pane whose proportional divider location may be set before it is shown: the
 * proportion is kept and applied once the pane has its size.
 */
@SuppressWarnings("serial")
public class JSplitPane extends javax.swing.JSplitPane {
	/**
	 * A value of -1 means no pending proportion.
	 */
	private double proportion = -1;

	/** A horizontal split without components. */
	public JSplitPane() {
		this(HORIZONTAL_SPLIT);
	}

	public JSplitPane(int orientation) {
		super(orientation);
	}

	@Override
	public void setDividerLocation(double proportion) {
		// Without a size, a proportion would turn into a location within a zero-sized pane. So it
		// is kept until layout.
		if (getWidth() > 0 && getHeight() > 0)
			super.setDividerLocation(proportion);
		else
			this.proportion = proportion;
	}

	@Override
	public void doLayout() {
		if (proportion >= 0 && getWidth() > 0 && getHeight() > 0) {
			double p = proportion;
			// The pending proportion is cleared before it is applied, so a layout started by the
			// call does not apply it again.
			proportion = -1;
			super.setDividerLocation(p);
		}
		super.doLayout();
	}
}
