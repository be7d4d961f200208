/*
 * Yields the pixels of a line, one per call to next. The error term err decides at each step
 * whether x, y or both advance. hasNext turns false once the end pixel has been returned.
 */
package tools.graphics;

import java.awt.Point;
import java.util.Iterator;

/**
 * The pixels of the line from (x0,y0) to (x1,y1), both ends included (Bresenham's algorithm).
 */
public class LineIterator implements Iterator<Point> {
	private int x, y;
	private final int x1, y1, dx, dy, sx, sy;
	private int err;
	private boolean done;

	public LineIterator(int x0, int y0, int x1, int y1) {
		this.x = x0;
		this.y = y0;
		this.x1 = x1;
		this.y1 = y1;
		dx = Math.abs(x1 - x0);
		// dy is kept negative so that one error sum, err, serves both axes.
		dy = -Math.abs(y1 - y0);
		sx = x0 < x1 ? 1 : -1;
		sy = y0 < y1 ? 1 : -1;
		err = dx + dy;
	}

	@Override
	public boolean hasNext() {
		return !done;
	}

	@Override
	public Point next() {
		Point p = new Point(x, y);
		if (x == x1 && y == y1) {
			done = true;
		} else {
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y += sy;
			}
		}
		return p;
	}
}
