/*
 * Tests GraphUI on a six-node graph that has branches, a node with two parents, a cycle back to
 * the start and a self-loop. The first test runs layout alone through paintComponent without
 * drawing to the screen. The second shows a window and drives it with a Robot and with key events
 * sent on the event thread, covering painting, zoom, centring, selection, dragging, deletion, edge
 * creation and the mouse wheel. Viewer records the edit requests in calls instead of changing the
 * graph. screen() turns a node's model position into screen pixels, so clicks and checks follow
 * the viewport and the scaling.
 */
package tools.graph;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import tools.graph.ui.GraphUI;
import tools.graph.ui.GraphUIEdge;
import tools.graph.ui.GraphUIItemSelection;
import tools.graph.ui.GraphUINode;
import tools.graph.ui.GraphUISettings;

public class GraphUITest {

	static class Node extends GraphUINode<String, Edge> {
		Node(String d) { super(d); }
	}

	/**
	 * Unlike the plain graph test, each edge links itself into its nodes' child and parent lists,
	 * because the graph is never built through an add call.
	 */
	static class Edge extends GraphUIEdge<String, Node> {
		Edge(Node s, String d, Node t) {
			super(d);
			s.getChildEdges().add(this);
			t.getParentEdges().add(this);
			setSource(s);
			setTarget(t);
		}
	}

	/** A caller's viewer: keeps the selection and records the edit requests. */
	static class Viewer extends GraphUI<String, Node, Edge> {
		/**
		 * GraphUI writes this field through setSelectedItem, and the test also sets it directly.
		 */
		GraphUIItemSelection<Node, Edge> selection;
		final List<String> calls = new ArrayList<String>();

		Viewer(Node start) { super(start, new GraphUISettings()); }
		public void deleteSelectedItem() { calls.add("delete " + selection); }
		public void setSelectedItem(GraphUIItemSelection<Node, Edge> s) { selection = s; }
		public GraphUIItemSelection<Node, Edge> getSelectedItem() { return selection; }
		/**
		 * Returning null adds no edge, so only the request is recorded.
		 */
		public Edge createEdge(Point p, Node s, Node t, Edge e) { calls.add("create " + s + "->" + t); return null; }
		public Dimension getPlotMargin() { return new Dimension(10, 10); }
	}

	/** a -> b, a -> c, b -> d, c -> d (coupled), d -> a (cycle), c -> c (self-loop), b -> e, b -> f */
	static Node[] graph() {
		Node[] n = new Node[6];
		// The node names run from "a" to "f" by character arithmetic.
		for (int i = 0; i < n.length; i++) n[i] = new Node("" + (char) ('a' + i));
		int[][] edges = { { 0, 1 }, { 0, 2 }, { 1, 3 }, { 2, 3 }, { 3, 0 }, { 2, 2 }, { 1, 4 }, { 1, 5 } };
		// Each edge label joins its endpoint names, for example "bd".
		for (int[] e : edges) new Edge(n[e[0]], n[e[0]].getData() + n[e[1]].getData(), n[e[1]]);
		return n;
	}

	@Test
	public void layoutAlonePlacesEveryNodeOnItsOwnSpot() {
		Node[] n = graph();
		Viewer v = new Viewer(n[0]);
		v.setSize(800, 600);
		// The Graphics argument is null, yet every node is expected to end up with bounds, so
		// layout runs as part of this call.
		v.paintComponent(null, new Rectangle(0, 0, 800, 600), null, false, false);
		HashSet<Point> spots = new HashSet<Point>();
		for (Node x : n) {
			assertTrue(x + " placed", x.hasBounds());
			// HashSet.add returns false when an equal Point is already present, which catches two
			// nodes on one spot.
			assertTrue(x + " shares a spot", spots.add(x.getPosition()));
		}
		assertEquals(0, n[0].getDepth());
		// d is reached from both b and c, and still sits at depth 2 despite the cycle back to a.
		assertEquals(2, n[3].getDepth());
		// b's subtree (d, e, f) takes three slots, so its children sit apart
		assertEquals(3, n[1].getSubLeafNum());
		// e lies left of f and lower than b, as children of b.
		assertTrue(n[4].getPosition().x < n[5].getPosition().x);
		assertTrue(n[1].getPosition().y < n[4].getPosition().y);
		// a paint through the view transform hands the graphics back as it got them
		java.awt.Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
		v.setScaling(2);
		v.paintComponent(g, new Rectangle(0, 0, 800, 600), null, true, false);
		// With scaling 2, the Graphics must come back with an identity transform.
		assertTrue(g.getTransform().isIdentity());
	}

	@Test
	public void windowDrawsSelectsDragsZoomsAndEdits() throws Exception {
		Node[] n = graph();
		final Viewer v = new Viewer(n[0]);
		final JFrame f = new JFrame("graph");
		SwingUtilities.invokeAndWait(() -> {
			f.getContentPane().add(v);
			f.setSize(700, 500);
			f.setVisible(true);
		});
		Robot r = new Robot();
		r.setAutoDelay(30);
		r.waitForIdle();
		// The Robot's idle wait and the sleep let the window paint before the screen capture.
		Thread.sleep(300);
		try {
			// painted: something other than the background in the panel
			Point o = v.getLocationOnScreen();
			BufferedImage img = r.createScreenCapture(new Rectangle(o.x, o.y, v.getWidth(), v.getHeight()));
			// The colour at (1,1) is taken as the background. Every second pixel in each direction
			// is compared with it, and more than 100 differing samples means something was drawn.
			int bg = img.getRGB(1, 1), other = 0;
			for (int x = 0; x < img.getWidth(); x += 2)
				for (int y = 0; y < img.getHeight(); y += 2) if (img.getRGB(x, y) != bg) other++;
			assertTrue(other > 100);

			// keys before any mouse move
			double s = v.getScaling();
			for (int key : new int[] { KeyEvent.VK_PLUS, KeyEvent.VK_SPACE, KeyEvent.VK_LEFT })
				press(v, key);
			// Of the three keys, only '+' is expected to change the scaling, by exactly 0.1.
			assertEquals(s + 0.1, v.getScaling(), 1e-9);
			// Space with nothing selected centres the mouse position; '+' then zooms about it still
			press(v, KeyEvent.VK_BACK_SPACE);
			press(v, KeyEvent.VK_SPACE);
			r.waitForIdle();
			Point vp = v.getViewportPosition();
			// Shift with '=' carrying the char '+', and then keypad VK_ADD, each count as one zoom
			// step: 1.0 + 0.1 + 0.1 = 1.2. The viewport may move by at most one pixel of rounding.
			SwingUtilities.invokeAndWait(() -> v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_EQUALS, '+')));
			r.waitForIdle();
			press(v, KeyEvent.VK_ADD);
			r.waitForIdle();
			assertEquals(1.2, v.getScaling(), 1e-9);
			assertEquals(vp.x, v.getViewportPosition().x, 1);
			assertEquals(vp.y, v.getViewportPosition().y, 1);
			// Space centres the selected node
			press(v, KeyEvent.VK_BACK_SPACE);
			// The selection is set directly, not by a click.
			v.selection = new GraphUIItemSelection<Node, Edge>(n[2]);
			press(v, KeyEvent.VK_SPACE);
			r.waitForIdle();
			Point c = screen(v, n[2]), on = v.getLocationOnScreen();
			// After centring, the node's screen point equals the panel's centre on screen, as
			// computed by screen() with integer truncation.
			assertEquals(new Point(on.x + v.getWidth() / 2, on.y + v.getHeight() / 2), c);
			v.selection = null;
			press(v, KeyEvent.VK_BACK_SPACE);
			// Backspace brings the scaling back to 1.0, so the drags below move one model unit per
			// screen pixel.
			assertEquals(1.0, v.getScaling(), 1e-9);
			r.waitForIdle();
			Thread.sleep(200);

			// click selects node b, drag moves it
			Point b = screen(v, n[1]);
			r.mouseMove(b.x, b.y);
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			r.waitForIdle();
			Thread.sleep(200);
			// A click on b's computed screen point must select b.
			assertTrue(v.selection != null && v.selection.isNode() && v.selection.getNode() == n[1]);
			Point before = n[1].getPosition();
			// The drag moves 80 pixels to the right, and the check asks only for more than 40 to
			// allow for rounding.
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseMove(b.x + 40, b.y + 20);
			r.mouseMove(b.x + 80, b.y + 30);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			r.waitForIdle();
			Thread.sleep(300);
			assertTrue(n[1].getPosition().x > before.x + 40);

			// Delete asks the caller to delete the selection
			r.mouseMove(screen(v, n[4]).x, screen(v, n[4]).y);
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			r.waitForIdle();
			Thread.sleep(200);
			press(v, KeyEvent.VK_DELETE);
			// The expected text uses the node's toString(true) form after "delete node ".
			assertTrue(v.calls.toString(), v.calls.contains("delete node " + n[4].toString(true)));

			// middle drag from e to f asks for a new edge
			Point e = screen(v, n[4]), fpos = screen(v, n[5]);
			r.mouseMove(e.x, e.y);
			// BUTTON2 is the middle button.
			r.mousePress(InputEvent.BUTTON2_DOWN_MASK);
			r.mouseMove((e.x + fpos.x) / 2, (e.y + fpos.y) / 2);
			r.mouseMove(fpos.x, fpos.y);
			r.mouseRelease(InputEvent.BUTTON2_DOWN_MASK);
			r.waitForIdle();
			Thread.sleep(200);
			assertTrue(v.calls.toString(), v.calls.contains("create e->f"));

			// the wheel zooms
			r.mouseWheel(-2);
			r.waitForIdle();
			Thread.sleep(200);
			assertEquals(1.2, v.getScaling(), 1e-9);
		} finally {
			// The window is disposed on the event thread even when an assertion fails.
			SwingUtilities.invokeAndWait(f::dispose);
		}
	}

	/**
	 * Only KEY_PRESSED is dispatched, synchronously on the event thread, with no typed or released
	 * event after it.
	 */
	private static void press(GraphUI<?, ?, ?> v, int key) throws Exception {
		SwingUtilities.invokeAndWait(() -> v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * screen = panel origin + (model position − viewport) × scaling, truncated. For example,
	 * position (300,200), viewport (100,50) and scaling 1.2 give an offset of (240,180). The
	 * one-element array carries the result out of the lambda.
	 */
	private static Point screen(GraphUI<?, ?, ?> v, Node n) throws Exception {
		Point[] p = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			Point pos = n.getPosition(), vp = v.getViewportPosition(), on = v.getLocationOnScreen();
			double s = v.getScaling();
			p[0] = new Point(on.x + (int) ((pos.x - vp.x) * s), on.y + (int) ((pos.y - vp.y) * s));
		});
		return p[0];
	}
}
