package tools.graph.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/**
 * The look of a GraphUI: distances, fonts, colours and switches. The getters give plain
 * defaults; a subclass overrides what it wants otherwise.
 */
public class GraphUISettings {

	/** The vertical distance of the levels and the horizontal one of neighbouring nodes. */
	public int getNodeDistance() {
		return 60;
	}

	public Font getNodeLabelFont() {
		// A new Font is made on each call. Font is immutable, so a subclass may return one shared
		// instance.
		return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	/** The radius of a node without label or image. */
	public int getUnnamedNodeRadius() {
		return 6;
	}

	public int getArrowLength() {
		return 10;
	}

	public int getArrowWidth() {
		return 8;
	}

	public Stroke getEdgeStroke() {
		return new BasicStroke(1.2f);
	}

	public Color getEdgeColor() {
		return Color.DARK_GRAY;
	}

	public Font getEdgeLabelFont() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	}

	public Color getEdgeLabelColor() {
		return Color.BLUE;
	}

	/** The background of a selected edge's label. */
	public Color getSelectedEdgeColor() {
		// GraphUINode fills selected nodes with this colour too, not only edge labels.
		return Color.YELLOW;
	}

	/** The border of a selected edge's label. */
	public Color getEdgeOutlineColor() {
		return Color.RED;
	}

	/** Whether edge labels starting with '#' are shown. */
	public boolean hasUnnamedEdgeLabels() {
		return false;
	}

	/** Whether labels show their raw data as well. */
	public boolean isGraphDebug() {
		return false;
	}

	/** Whether an edge's direction is shown by its label ("label >") instead of an arrow head. */
	public boolean isEdgeLabelArrowing() {
		return false;
	}
}
