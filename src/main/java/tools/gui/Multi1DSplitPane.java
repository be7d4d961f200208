package tools.gui;

import java.awt.Component;

/**
 * A row (or column) of components in chained split panes: pane k holds the chain of the
 * components 0..k on its left (top) and component k+1 on its right (bottom); the last pane is
 * this one. The dividers start at the ratios of the resize weights, and extra space is shared
 * in the same ratios. Dividers count from 1: divider k lies between the components k-1 and k.
 */
@SuppressWarnings("serial")
public class Multi1DSplitPane extends JSplitPane {
	private final Component[] components;
	private final double[] weights;
	private final JSplitPane[] panes;

	public Multi1DSplitPane(Component[] components, double[] weights, int orientation) {
		super(orientation);
		// The arrays are copied, so later changes to the caller's arrays do not reach the panes.
		// There must be at least as many weights as components.
		this.components = components.clone();
		this.weights = weights.clone();
		// With one component, this pane alone holds it on the left and has no right side.
		panes = new JSplitPane[Math.max(components.length - 1, 1)];
		JSplitPane chain = null;
		for (int k = 0; k < panes.length; k++) {
			JSplitPane p = k == panes.length - 1 ? this : new JSplitPane(orientation);
			// Pane k takes the previous pane as its left side, so the components build up from the
			// inside out.
			p.setLeftComponent(k == 0 ? components[0] : chain);
			if (k + 1 < components.length)
				p.setRightComponent(components[k + 1]);
			panes[k] = chain = p;
		}
		setRatios();
	}

	private void setRatios() {
		double sum = weights[0];
		for (int k = 0; k + 1 < components.length; k++) {
			// Pane k splits the weight of components 0..k against that of component k+1. For
			// example, weights 1, 1 and 2 give ratios 1/2 and 2/4, so the sizes are 1/4, 1/4 and
			// 1/2.
			double ratio = sum / (sum + weights[k + 1]);
			sum += weights[k + 1];
			panes[k].setResizeWeight(ratio);
			// On inner panes before layout, this proportion is stored by JSplitPane until they
			// have a size.
			panes[k].setDividerLocation(ratio);
		}
	}

	public void setComponent(Component c, int pos) {
		components[pos] = c;
		// Component 0 is the left side of the innermost pane; component k is the right side of
		// pane k-1.
		if (pos == 0)
			panes[0].setLeftComponent(c);
		else
			panes[pos - 1].setRightComponent(c);
	}

	public void setResizeWeight(int pos, double weight) {
		weights[pos] = weight;
		// All ratios are set again, which also moves dividers back to their weighted places.
		setRatios();
	}

	public void setDividerSize(int divider, int size) {
		// Divider k belongs to pane k-1, so the valid dividers are 1 to the number of components -
		// 1.
		panes[divider - 1].setDividerSize(size);
	}

	public int getDividerSize(int divider) {
		return panes[divider - 1].getDividerSize();
	}

	public void setDividerLocation(int divider, int location) {
		panes[divider - 1].setDividerLocation(location);
	}

	public int getDividerLocation(int divider) {
		return panes[divider - 1].getDividerLocation();
	}
}
