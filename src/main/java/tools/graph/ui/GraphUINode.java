package tools.graph.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

import tools.graph.core.GraphNode;

/**
 * A node as GraphUI lays it out and draws it: its bounds, depth, leaf count and position
 * relative to its parent. A node with several parent edges is coupled: GraphUI places it below
 * the deepest of them; otherwise it hangs below its one parent edge.
 */
public class GraphUINode<T extends Comparable<T>, E extends GraphUIEdge> extends GraphNode<T, E> implements ImageObserver {

	private Rectangle bound;
	private boolean drawn;
	/**
	 * -1 means no depth has been assigned yet; getDecoupledParentEdge ignores sources with that
	 * value.
	 */
	private int depth = -1;
	private int subLeafNum;
	private Point2D.Double relativePosition;
	private Point2D.Double nodePositionRatio;
	private boolean selected;
	/**
	 * The order stays -1 until one is set.
	 */
	private int order = -1;

	public GraphUINode(T data) {
		super(data);
	}

	public Rectangle getBound() {
		return bound;
	}

	public void setBound(Rectangle bound) {
		this.bound = bound;
	}

	public void clearBounds() {
		bound = null;
	}

	public boolean hasBounds() {
		return bound != null;
	}

	/** The centre of the bounds, null before the node is placed. */
	public Point getPosition() {
		// The centre is truncated to whole pixels.
		return bound == null ? null : new Point((int) bound.getCenterX(), (int) bound.getCenterY());
	}

	public void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/** The number of leaf slots the subtree below this node takes. */
	public int getSubLeafNum() {
		return subLeafNum;
	}

	public void setSubLeafNum(int subLeafNum) {
		this.subLeafNum = subLeafNum;
	}

	public void addSubLeafNum(int n) {
		subLeafNum += n;
	}

	/** Whether the node and its subtree are shown. */
	public boolean isActive() {
		return true;
	}

	public boolean isCoupled() {
		return getParentNum() > 1;
	}

	/** The parent edge from a shallower node, null for the start node. */
	public E getDecoupledParentEdge() {
		for (E e : getParentEdges()) {
			GraphUINode s = (GraphUINode) e.getSource();
			// The first parent edge, in iteration order, whose source is strictly shallower wins.
			// The start node and sources without a depth give none.
			if (s != null && s.depth >= 0 && s.depth < depth) return e;
		}
		return null;
	}

	public ArrayList<E> getActiveChildEdges() {
		ArrayList<E> act = new ArrayList<E>();
		for (E e : getChildEdges())
			if (e.isActive()) act.add(e);
		return act;
	}

	/** The position relative to the parent in units of the node distance. */
	public Point2D.Double getRelativePosistion() {
		return relativePosition;
	}

	public void setRelativePosistion(double x, double y) {
		relativePosition = new Point2D.Double(x, y);
	}

	public void setRelativePosistion(Point2D.Double p) {
		relativePosition = p;
	}

	/** The position a user dragged the node to, relative to its parent; null if never dragged. */
	public Point2D.Double getNodePositionRatio() {
		return nodePositionRatio;
	}

	public void setNodePositionRatio(Point2D.Double ratio) {
		nodePositionRatio = ratio;
	}

	public boolean isMovable() {
		return true;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/** The label, with the raw data added in debug mode. */
	public String getDataString(GraphUISettings settings) {
		String s = getDataString();
		return settings.isGraphDebug() ? s + "(#" + getData() + ")" : s;
	}

	/** An image shown instead of an empty label, at the given height; none here. */
	public Image getDataImage(int height) {
		return null;
	}

	/** Draws the node into its bounds: a box with the label, the image or a dot. */
	public void draw(Graphics2D g2, GraphUISettings settings) {
		String label = getDataString(settings);
		// bounds must be set before drawing. The image is requested only when there is no label.
		Image im = label == null || label.isEmpty() ? getDataImage(bound.height) : null;
		// A selected node is filled with the same colour as a selected edge's label.
		g2.setColor(selected ? settings.getSelectedEdgeColor() : Color.WHITE);
		if (label != null && !label.isEmpty()) {
			g2.fillRoundRect(bound.x, bound.y, bound.width, bound.height, 8, 8);
			g2.setColor(settings.getEdgeColor());
			g2.drawRoundRect(bound.x, bound.y, bound.width, bound.height, 8, 8);
			g2.setFont(settings.getNodeLabelFont());
			FontMetrics fm = g2.getFontMetrics();
			// Adding half of ascent minus descent centres the glyphs vertically: ascent 12 and
			// descent 4 put the baseline 4 pixels below the centre.
			g2.drawString(label, (int) bound.getCenterX() - fm.stringWidth(label) / 2,
					(int) bound.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2);
		} else if (im != null) {
			g2.drawImage(im, bound.x, bound.y, bound.width, bound.height, this);
		} else {
			g2.fillOval(bound.x, bound.y, bound.width, bound.height);
			g2.setColor(settings.getEdgeColor());
			g2.drawOval(bound.x, bound.y, bound.width, bound.height);
		}
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		// Returning false once all bits have arrived or loading was aborted stops further updates;
		// true keeps them coming while the image loads.
		return (infoflags & (ALLBITS | ABORT)) == 0;
	}
}
