/*
 * Draws one edge of a graph view onto a Graphics2D, using GraphUISettings for colors, stroke, font
 * and arrow sizes. The edge is drawn in one of five shapes: a loop for a coupled node linked to
 * itself, a bend for a pair of coupled nodes linked both ways, a bend toward a shifted midpoint,
 * an arc between nodes of equal depth, or a straight line. It then places the label so that
 * several labels between the same nodes stack by edgeCount. The drawn flag makes draw a one-shot
 * call until setDrawn(false) clears it, and labelBound holds the label area after each draw.
 */
package tools.graph.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import tools.MyUtils;
import tools.graph.core.GraphEdge;

public class GraphUIEdge<T extends Comparable<T>, N extends GraphUINode> extends GraphEdge<T, N> {

    /**
     * Bounds the size of the control-point offset for an edge whose nodes are linked both ways, so
     * the two curves stay apart without swinging too far.
     */
    private final int MINSHIFT = 20;
    private final int MAXSHIFT = 40;
    /**
     * Used as a stacking index for the label: each step moves it one text height away from the
     * curve or node.
     */
    private int edgeCount = 0; // number of edges between the two nodes
    private boolean active = true; // true if edge is retained, false if not retained
    /**
     * Holds a 1x1 rectangle at (-5,-5) when no label was drawn.
     */
    private Shape labelBound; // shape of label area
    private boolean selected = false; // true if edge is selected by user
    /**
     * Stays -1 until setOrder is called.
     */
    private int order;
    private boolean drawn = false; // true if edge has been drawn

    public GraphUIEdge(T data) {
        super(data);
        order = -1;
    }

    public void setEdgeCount(int d) {
        this.edgeCount = d;
    }

    /**
     * In debug mode this appends "(#data)" unless the label starts with '#'; for data "a" the
     * result is "a(#a)".
     */
    public String getDataString(GraphUISettings settings) {
        StringBuilder sb = new StringBuilder(super.getDataString());
        if (settings.isGraphDebug() && (sb.length() == 0 || sb.charAt(0) != '#')) {
            sb.append("(#").append(getData()).append(")");
        }
        return sb.toString();
    }

    /**
     * Returns at once if the edge was drawn already; reads both endpoint bounds, so both nodes
     * must be set and laid out.
     */
    public void draw(Graphics2D g2, Rectangle bounds, GraphUISettings settings) {
        if (!drawn) {
            N source = (N) getSource();
            N target = (N) getTarget();

            Rectangle sourceBound = source.getBound();
            Rectangle targetBound = target.getBound();

            Stroke oldstroke = g2.getStroke();
            g2.setStroke(settings.getEdgeStroke());

            // Scaled by twice the bounds size; a ratio of (0.1,-0.05) in 400x300 bounds gives a
            // shift of (80,-30). Here the ratio is always null, so the shift stays (0,0) and the
            // computed bends are used.
            Point2D.Double edgePositionShiftRatio = getEdgePositionShiftRatio();
            Point posShift;
            if (edgePositionShiftRatio == null) {
                posShift = new Point(0, 0);
            } else {
                posShift = new Point((int) (edgePositionShiftRatio.x * bounds.width * 2), (int) (edgePositionShiftRatio.y * bounds.height * 2));
            }

            Point s = new Point((int) sourceBound.getCenterX(), (int) sourceBound.getCenterY());

            String edgeLabel = getDataString(settings);
            // Labels that start with '#' are hidden unless the settings allow unnamed edge labels.
            if (edgeLabel != null && !settings.hasUnnamedEdgeLabels() && edgeLabel.startsWith("#")) {
                edgeLabel = null;
            }

            FontMetrics fm = g2.getFontMetrics();
            g2.setFont(settings.getEdgeLabelFont());

            // A self-loop: two cubic curves run from the middle of the left side down to YRAD
            // below the node's bottom and back up to the middle of the right side.
            if (source.isCoupled() && source == target) {
                g2.setColor(settings.getEdgeColor());
                GeneralPath gp = new GeneralPath();

                int xmin = sourceBound.x;
                int xmid = sourceBound.x + sourceBound.width / 2;
                int xmax = sourceBound.x + sourceBound.width;
                int ymin = sourceBound.y;
                int ymid = sourceBound.y + sourceBound.height / 2;
                int ymax = sourceBound.y + sourceBound.height;
                gp.moveTo(xmin, ymid);
                int XRAD = 7;
                int YRAD = 23;
                gp.curveTo(
                        xmin - XRAD, ymax,
                        xmin - XRAD, ymax + YRAD,
                        xmid, ymax + YRAD);
                gp.curveTo(
                        xmax + XRAD, ymax + YRAD,
                        xmax + XRAD, ymax,
                        xmax, ymid);
                g2.draw(gp);

                if (!settings.isEdgeLabelArrowing() || (edgeLabel == null)) {
                    MyUtils.drawArrow(g2, new Point(xmax + XRAD, ymax), new Point(xmax, ymid), settings.getArrowLength(), settings.getArrowWidth());
                }
                if (edgeLabel != null) {
                    Rectangle2D r = fm.getStringBounds(edgeLabel, g2);
                    int w = (int) r.getWidth();
                    int h = (int) r.getHeight();
                    int x = xmid - w / 2;
                    // With edgeCount 2 and a text height of 12, the label sits 24 pixels below the
                    // node's bottom.
                    int y = ymax + edgeCount * h;
                    labelBound = new Rectangle2D.Double(x, y, w, h);
                    if (selected) {
                        g2.setColor(settings.getSelectedEdgeColor());
                        g2.fill(labelBound);
                        g2.setColor(settings.getEdgeColor());
                        g2.draw(labelBound);
                    }
                    g2.setColor(settings.getEdgeLabelColor());
                    g2.drawString(edgeLabel, x, y + h);
                } else {
                    labelBound = new Rectangle(-5, -5, 1, 1);
                }
            } else {
                Point t = new Point((int) targetBound.getCenterX(), (int) targetBound.getCenterY());

                // change start and endpoint for plotting 
                // so that edge does not plow into rectangle
                int dx = t.x - s.x;
                // dy is measured upward (source minus target), which is why psy subtracts it while
                // pty adds it.
                int dy = s.y - t.y;
                double norm = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
                int rsh = (int) (sourceBound.getHeight() + 18.0) / 2;
                // Moves each end along the line by half the node height plus a margin; for source
                // (0,0), target (30,40) and source height 22, rsh is 20 and the start becomes
                // (12,16).
                int psx = s.x + (int) (rsh * dx / norm);
                int psy = s.y - (int) (rsh * dy / norm);
                int rth = (int) (targetBound.getHeight() + 14.0) / 2;
                int ptx = t.x - (int) (rth * dx / norm);
                int pty = t.y + (int) (rth * dy / norm);
                s = new Point(psx, psy);
                t = new Point(ptx, pty);

                int yshift = 0;
                // Taken when the target also has an edge back to the source, so the two opposite
                // edges get separate bends instead of overlapping.
                if (source.isCoupled() && target.isActive() && target.isCoupled()
                        && target.getChildNodes().contains(source)) {
                    int xs = (s.x - t.x) / 2;
                    int ys = (t.y - s.y) / 2;
                    // Clamps each offset's size to 20..40 while keeping its sign; a difference of
                    // 10 gives 5, raised to 20, but an offset of 0 stays 0 because signum(0) is 0.
                    if (Math.abs(xs) < MINSHIFT) {
                        xs = (int) Math.signum(xs) * MINSHIFT;
                    } else if (Math.abs(xs) > MAXSHIFT) {
                        xs = (int) Math.signum(xs) * MAXSHIFT;
                    }
                    if (Math.abs(ys) < MINSHIFT) {
                        ys = (int) Math.signum(ys) * MINSHIFT;
                    } else if (Math.abs(ys) > MAXSHIFT) {
                        ys = (int) Math.signum(ys) * MAXSHIFT;
                    }
                    GeneralPath gp = new GeneralPath();
                    gp.moveTo(s.x, s.y);
                    int mx = (s.x + t.x) / 2;
                    int my = (s.y + t.y) / 2;
                    if (edgePositionShiftRatio != null) {
                        mx = mx + posShift.x;
                        my = my + posShift.y;
                    } else {
                        mx = mx + xs;
                        my = my + ys;
                    }
                    // The first control point equals the start, so the whole bend comes from the
                    // single point (mx,my), and the arrow is aimed from there at the target.
                    gp.curveTo(s.x, s.y, mx, my, t.x, t.y);
                    g2.setColor(settings.getEdgeColor());
                    g2.draw(gp);
                    if (!settings.isEdgeLabelArrowing() || (edgeLabel == null)) {
                        MyUtils.drawArrow(g2, new Point(mx, my), t, settings.getArrowLength(), settings.getArrowWidth());
                    }
                    // Half of the bend is kept so the label can follow the curve's side.
                    yshift = ys / 2;
                } else if (edgePositionShiftRatio != null) {
                    GeneralPath gp = new GeneralPath();
                    gp.moveTo(s.x, s.y);
                    int mx = (s.x + t.x) / 2 + posShift.x;
                    int my = (s.y + t.y) / 2 + posShift.y;
                    gp.curveTo(s.x, s.y, mx, my, t.x, t.y);
                    g2.setColor(settings.getEdgeColor());
                    g2.draw(gp);
                    if (!settings.isEdgeLabelArrowing() || (edgeLabel == null)) {
                        MyUtils.drawArrow(g2, new Point(mx, my), t, settings.getArrowLength(), settings.getArrowWidth());
                    }
                } else if (source.getDepth() == target.getDepth()) {
                    // Source left of target bends the arc downward on screen, and the reverse
                    // bends it upward, so the two directions do not overlap.
                    int sgn = source.getBound().x < target.getBound().x ? 1 : -1;
                    // The arc grows with the horizontal gap (a quarter of it), is flat when the
                    // gap is below the node distance, and is capped at twice that distance; a 200
                    // pixel gap with node distance 50 gives 50.
                    int ys = Math.abs(t.x - s.x) / 4;
                    if (Math.abs(t.x - s.x) < settings.getNodeDistance()) {
                        ys = 0;
                    } else if (Math.abs(ys) > settings.getNodeDistance() * 2) {
                        ys = (int) Math.signum(ys) * settings.getNodeDistance() * 2;
                    }
                    GeneralPath gp = new GeneralPath();
                    gp.moveTo(s.x, s.y);
                    int mx = (s.x + t.x) / 2;
                    int my = (s.y + t.y) / 2;
                    if (edgePositionShiftRatio != null) {
                        my = my + posShift.y;
                    } else {
                        my = my + sgn * ys;
                    }
                    gp.curveTo(s.x, s.y, mx, my, t.x, t.y);
                    g2.setColor(settings.getEdgeColor());
                    g2.draw(gp);
                    if (!settings.isEdgeLabelArrowing() || (edgeLabel == null)) {
                        MyUtils.drawArrow(g2, new Point(mx, my), t, settings.getArrowLength(), settings.getArrowWidth());
                    }
                    yshift = sgn * ys / 2;
                } else {
                    // When label arrowing is on, the direction is shown by the label text, so only
                    // a plain line is drawn.
                    if (!settings.isEdgeLabelArrowing()) {
                        MyUtils.drawArrowLine(g2, s, t, settings.getArrowLength(), settings.getArrowWidth(), settings.getEdgeColor());
                    } else {
                        g2.setColor(settings.getEdgeColor());
                        g2.drawLine(s.x, s.y, t.x, t.y);
                    }
                }

                // draw edge label
                if (edgeLabel != null) {
                    Rectangle2D r = fm.getStringBounds(edgeLabel, g2);
                    int h = (int) r.getHeight();
                    int ys = 0;
                    // The ends passed to the label are moved to the midpoints toward the shifted
                    // control point, so the label lies along the bent part of the curve.
                    if (edgePositionShiftRatio != null) { // if edge label has been dragged by user
                        int mx = (s.x + t.x) / 2 + posShift.x;
                        int my = (s.y + t.y) / 2 + posShift.y;
                        s = new Point((s.x + mx) / 2, (s.y + my) / 2);
                        t = new Point((t.x + mx) / 2, (t.y + my) / 2);
                    } else if (yshift != 0) {
                        // Stacks labels on the side the curve bends to, one text height per
                        // edgeCount, added to the curve's own offset.
                        ys = yshift > 0 ? edgeCount * h : -edgeCount * h;
                        if (edgePositionShiftRatio == null) { // if edge label has not been dragged by user
                            ys = ys + yshift;
                        }
                    } else if (target.isCoupled()) {
                        // Alternates sides by edgeCount: 0, 1, 2, 3, 4 give offsets 0, h, -h, 2h,
                        // -2h.
                        ys = edgeCount % 2 == 1 ? (edgeCount / 2 + 1) * h : -edgeCount / 2 * h;
                    }
                    if (settings.isEdgeLabelArrowing()) {
                        boolean rightArrow;
                        // Left-to-right edges, and vertical edges going up the screen, get " >"
                        // appended; all others get "< " prepended.
                        if (s.x == t.x) {
                            rightArrow = s.y > t.y;
                        } else if (s.x < t.x) {
                            rightArrow = true;
                        } else {
                            rightArrow = false;
                        }
                        if (rightArrow) {
                            edgeLabel = edgeLabel + " >";
                        } else {
                            edgeLabel = "< " + edgeLabel;
                        }
                    }
                    // The shape returned for the drawn label is kept and exposed through
                    // getLabelBound.
                    labelBound = MyUtils.drawSlopingText(g2, s, t, edgeLabel, true,
                            settings.getEdgeLabelColor(),
                            selected ? settings.getSelectedEdgeColor() : null,
                            selected ? settings.getEdgeOutlineColor() : null,
                            ys);
                } else {
                    labelBound = new Rectangle(-5, -5, 1, 1);
                }
                g2.setStroke(oldstroke);
            }
            // Set in every branch, so later calls skip drawing until setDrawn(false).
            drawn = true;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Shape getLabelBound() {
        return labelBound;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isValid() {
        // An edge counts as valid only while it carries data.
        return getData() != null;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }

    public boolean isUpDirection() {
        // True when the source node's order is greater than the target's; both endpoints must be
        // set.
        return ((GraphUINode)getSource()).getOrder() > ((GraphUINode)getTarget()).getOrder();
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    /**
     * This class never allows moving; getEdgePositionShiftRatio always gives null and its setter
     * ignores the value.
     */
    public boolean isMovable() {
        return false;
    }

    public Point2D.Double getEdgePositionShiftRatio() {
        return null;
    }

    public void setEdgePositionShiftRatio(Point2D.Double edgePositionShiftRatio) {
    }

}
