package tools.graphics;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.TreeMap;

import tools.math.MathTools;

/**
 * The x and y axes of a plot with their tics and labels. Each axis spans its numbered tics;
 * plain and labelled tics outside that span are not drawn. The plot area is what the axes leave
 * of the graphics' clip: on the left the x plot spacing (room for the y labels), below room for
 * the x labels.
 */
public class Axis {
	private static final int TIC = 5;

	/**
	 * This default leaves room for the y labels.
	 */
	private int xplotspacing = 60;
	private double xscalebase = 0;
	/** tic value -> label ("" for a plain tic) */
	private final TreeMap<Double, String> xtics = new TreeMap<Double, String>(), ytics = new TreeMap<Double, String>();
	/**
	 * The ranges start empty, so the first numbered tic sets both ends. Without numbered tics
	 * every tic lies outside the range and none is drawn.
	 */
	private double xmin = Double.POSITIVE_INFINITY, xmax = Double.NEGATIVE_INFINITY;
	private double ymin = Double.POSITIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;

	/** The room in pixels left of the y axis. */
	public void setXplotspacing(int pixels) {
		xplotspacing = pixels;
	}

	/** A base above 1 makes the x axis logarithmic to that base; else it is linear. */
	public void setXscalebase(double base) {
		xscalebase = base;
	}

	/** n numbered x tics from 'from' to 'to', written with prec decimals. */
	public void addNumberXTic(double from, double to, int n, int prec) {
		for (int i = 0; i < n; i++) {
			// With n == 1 the single tic sits at 'from', which avoids dividing by zero. For
			// example, from 0 to 10 with n = 3 gives 0, 5 and 10. An n of 0 or less adds nothing.
			double v = n == 1 ? from : from + i * (to - from) / (n - 1);
			// A tic at a value already present replaces its label.
			xtics.put(v, MathTools.format(v, prec));
			xmin = Math.min(xmin, v);
			xmax = Math.max(xmax, v);
		}
	}

	/**
	 * This does not widen the x range, so it is drawn only between the numbered tics.
	 */
	public void addLabeledXTic(double x, String label) {
		xtics.put(x, label);
	}

	/** A y tic written with prec decimals. */
	public void addNumberYTic(double y, int prec) {
		ytics.put(y, MathTools.format(y, prec));
		ymin = Math.min(ymin, y);
		ymax = Math.max(ymax, y);
	}

	/**
	 * This does not widen the y range.
	 */
	public void addPlainYTic(double y) {
		ytics.put(y, "");
	}

	public void addLabeledYTic(double y, String label) {
		ytics.put(y, label);
	}

	/** The rectangle inside the axes. */
	public Rectangle getPlotArea(Graphics g) {
		Rectangle c = g.getClipBounds();
		FontMetrics fm = g.getFontMetrics();
		// One font height on top, and below it the x labels plus the tic length and a gap of the
		// same length. On the right, two font heights are kept free.
		int top = fm.getHeight();
		int bottom = fm.getHeight() + 2 * TIC;
		// The sizes are clamped at 0 for a clip smaller than the margins.
		return new Rectangle(c.x + xplotspacing, c.y + top, Math.max(0, c.width - xplotspacing - 2 * fm.getHeight()),
				Math.max(0, c.height - top - bottom));
	}

	private double scale(double v) {
		// log_b(v) = ln v / ln b; for example, base 10 maps 100 to 2. On a log axis the tics must
		// be positive, since ln of 0 or less is not finite.
		return xscalebase > 1 ? Math.log(v) / Math.log(xscalebase) : v;
	}

	/** Draws both axes with their tics and labels. */
	public void plot(Graphics g) {
		Rectangle a = getPlotArea(g);
		FontMetrics fm = g.getFontMetrics();
		int bottom = a.y + a.height;
		g.setColor(Color.BLACK);
		g.drawLine(a.x, bottom, a.x + a.width, bottom);
		g.drawLine(a.x, a.y, a.x, bottom);
		double sl = scale(xmin), sw = scale(xmax) - sl;
		for (double v : xtics.keySet()) {
			// The range test uses the raw value, not the scaled one.
			if (v < xmin || v > xmax) continue;
			// A zero span (one numbered tic) puts every tic on the left edge instead of dividing
			// by zero. For example, with a range of 0 to 10 and a width of 200, v = 5 lands 100
			// pixels right.
			int x = a.x + (int) Math.round(sw == 0 ? 0 : (scale(v) - sl) / sw * a.width);
			g.drawLine(x, bottom, x, bottom + TIC);
			String l = xtics.get(v);
			g.drawString(l, x - fm.stringWidth(l) / 2, bottom + TIC + fm.getAscent());
		}
		double yw = ymax - ymin;
		for (double v : ytics.keySet()) {
			if (v < ymin || v > ymax) continue;
			// Screen y grows downward, so larger values are drawn higher. A zero span puts the
			// tics on the x axis.
			int y = bottom - (int) Math.round(yw == 0 ? 0 : (v - ymin) / yw * a.height);
			g.drawLine(a.x - TIC, y, a.x, y);
			String l = ytics.get(v);
			// The label is right aligned 2 pixels left of the tic and centred vertically on it.
			g.drawString(l, a.x - TIC - 2 - fm.stringWidth(l), y + (fm.getAscent() - fm.getDescent()) / 2);
		}
	}
}
