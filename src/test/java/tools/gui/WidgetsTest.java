/*
 * Exercises the gui widgets by showing each in a real JFrame and checking sizes, popup contents,
 * listener events and pixels, and also tests the Axis painter and LineIterator from
 * tools.graphics. Swing.run and Swing.on keep every component access on the event thread. Short
 * sleeps and polling loops wait for windows, popups and the print dialog, which appear
 * asynchronously. The frame field is shared by show and close, and the print test runs
 * PrintDialog.print on the test thread while a helper thread started just before it presses the
 * dialog's buttons.
 */
package tools.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import tools.graphics.Axis;
import tools.graphics.LineIterator;

public class WidgetsTest {
	/**
	 * Set by show on the event thread and disposed by close; it holds only the latest frame, so a
	 * test that shows twice must call close in between.
	 */
	private JFrame frame;

	@After
	public void close() throws Exception {
		// The default MenuSelectionManager is shared by the whole JVM, so a menu path left open by
		// the combo-menu test is cleared before the next test.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		if (frame != null) Swing.run(frame::dispose);
	}

	/**
	 * Builds and shows the frame on the event thread, then waits outside it so the window can be
	 * realized before validate lays out the content and sizes are read.
	 */
	private void show(Component c, int w, int h) throws Exception {
		Swing.run(() -> {
			frame = new JFrame();
			frame.getContentPane().add(c);
			frame.setSize(w, h);
			frame.setVisible(true);
		});
		Thread.sleep(300);
		Swing.run(() -> frame.validate());
	}

	/**
	 * A zero minimum size lets a split pane give each panel whatever size its weight yields.
	 */
	private static JPanel[] panels(int n) {
		JPanel[] p = new JPanel[n];
		for (int i = 0; i < n; i++) {
			p[i] = new JPanel();
			p[i].setMinimumSize(new Dimension(0, 0));
		}
		return p;
	}

	@Test
	public void splitPanesFollowTheirWeights() throws Exception {
		JPanel[] p = panels(3);
		// Weights 1, 2, 1 give widths in the ratio 1:2:1, for example about 100, 200, 100 once the
		// two 4 px dividers set next are taken from the width; the 4 px tolerance absorbs
		// rounding.
		Multi1DSplitPane row = new Multi1DSplitPane(p, new double[] { 1, 2, 1 }, JSplitPane.HORIZONTAL_SPLIT);
		row.setDividerSize(1, 4);
		row.setDividerSize(2, 4);
		show(row, 408, 200);
		int w0 = p[0].getWidth(), w1 = p[1].getWidth(), w2 = p[2].getWidth();
		assertEquals(w0 * 2, w1, 4);
		assertEquals(w0, w2, 4);
		assertEquals(4, row.getDividerSize(2));
		// Disposes the first frame now, because the next show replaces the frame field and the
		// @After method would only dispose the second one.
		close();

		JPanel[] q = panels(4);
		// Row weights 1 and 3 make the second row three times as tall as the first; the first row
		// splits 1:1 and the second row 1:3, and each checked ratio has a tolerance of 8 px.
		Multi2DSplitPane grid = new Multi2DSplitPane(new Component[][] { { q[0], q[1] }, { q[2], q[3] } },
				new double[][] { { 1, 1 }, { 1, 3 } }, new double[] { 1, 3 }, JSplitPane.HORIZONTAL_SPLIT);
		show(grid, 400, 400);
		for (JPanel x : q) assertTrue(x.isShowing());
		assertEquals(q[0].getHeight() * 3, q[2].getHeight(), 8);
		assertEquals(q[2].getWidth() * 3, q[3].getWidth(), 8);
		assertEquals(q[0].getWidth(), q[1].getWidth(), 8);
	}

	/** The showing popup menu of the given type, wherever its popup put it. */
	private static <M extends Component> M popup(Class<M> type) throws Exception {
		// Searches every showing window, not only the frame, and returns the first showing
		// component of the type, or null when none shows yet; callers therefore sleep before
		// calling it.
		return Swing.on(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing())
					for (M m : Swing.all(w, type, m -> m.isShowing()))
						return m;
			return null;
		});
	}

	@Test
	public void comboMenuOpensDottedItemsAndReportsTheChoice() throws Exception {
		ComboMenu cm = new ComboMenu(300);
		cm.setItemColor(Color.BLUE);
		// Dotted names share a parent: "bla2.bla3" and "bla2.bla4" end up as two items in one
		// "bla2" submenu, which the checks below confirm.
		cm.add("bla2.bla3");
		cm.addSeparator();
		cm.add("bla");
		cm.add("bla2.bla4");
		for (int i = 0; i < 100; i++) cm.add("MI" + i);
		List<String> chosen = new ArrayList<String>();
		// Records the clicked item's text together with the action command, so the check at the
		// end can see that the leaf text and the full dotted path differ.
		cm.addActionListener(e -> chosen.add(((JMenuItem) e.getSource()).getText() + "|" + e.getActionCommand()));
		show(cm, 200, 100);
		// doClick opens the popup; the sleep gives it time to show before popup searches for it.
		Swing.run(cm::doClick);
		Thread.sleep(300);
		ScrollPopupMenu popup = popup(ScrollPopupMenu.class);
		assertNotNull(popup);
		MenuElement[] items = popup.getSubElements();
		// 102 counts the bla2 submenu, the bla item and the 100 MI items; the separator is not a
		// MenuElement and is not counted.
		assertEquals(102, items.length);
		JMenu bla2 = (JMenu) items[0];
		assertEquals("bla2", bla2.getText());
		assertEquals(2, bla2.getMenuComponentCount());
		JMenuItem bla4 = (JMenuItem) bla2.getMenuComponent(1);
		assertEquals(Color.BLUE, bla4.getForeground());

		// the long menu scrolls: selecting a late item moves the view, and the path is dotted
		JViewport vp = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, popup);
		// The 300 passed to the ComboMenu constructor is the bound checked here on the scrolling
		// viewport's height.
		assertTrue(vp.getHeight() <= 300);
		Swing.run(() -> popup.setSelectedPopupItemIndex(90));
		Thread.sleep(100);
		assertEquals(90, popup.getSelectedPopupItemIndex());
		// Index 90 counts menu elements: index 0 is bla2, index 1 is bla, index 2 is MI0, so index
		// 90 is MI88.
		assertEquals("MI88", popup.getSelectedPopupItem());
		assertTrue(vp.getViewPosition().y > 0);
		// Selecting a path that goes through the bla2 submenu makes the selected popup item the
		// dotted path of the leaf.
		Swing.run(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { popup, bla2, bla2.getPopupMenu(), bla4 }));
		assertEquals("bla2.bla4", popup.getSelectedPopupItem());
		// nextItem from inside the bla2 submenu moves to top-level index 1, the bla item.
		Swing.run(popup::nextItem);
		assertEquals(1, popup.getSelectedPopupItemIndex());

		Swing.run(bla4::doClick);
		assertEquals("[bla4|bla2.bla4]", chosen.toString());
		// The combo's own text becomes the full dotted path of the chosen item.
		assertEquals("bla2.bla4", cm.getText());
	}

	@Test
	public void popupPanelReportsOptionAndPosition() throws Exception {
		JLabel content = new JLabel("content");
		PopupPanel pp = new PopupPanel("menu", new String[] { "A", "B" }, content);
		List<PopupPanelEvent> events = new ArrayList<PopupPanelEvent>();
		pp.addPopupPanelListener(new PopupPanelAdapter() {
			public void popupOptionSelected(PopupPanelEvent e) {
				events.add(e);
			}
		});
		show(pp, 300, 200);
		// A synthetic right-button press at (20, 30) in the content's coordinates, with the
		// popup-trigger flag set, is the input that opens the options menu.
		Swing.run(() -> content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 30, 1, true, MouseEvent.BUTTON3)));
		Thread.sleep(200);
		javax.swing.JPopupMenu menu = popup(javax.swing.JPopupMenu.class);
		// Component 1 of the menu is option B, as the event check below confirms.
		JMenuItem b = (JMenuItem) menu.getComponent(1);
		Swing.run(b::doClick);
		assertEquals(1, events.size());
		assertEquals("B", events.get(0).getSelectedOption());
		// The reported menu position is the press point in the content's own coordinates.
		assertEquals(new Point(20, 30), events.get(0).getMenuPosition());
	}

	@Test
	public void axisDrawsTicsInsideItsRange() {
		// A white canvas makes every black pixel checked below one that the axis drew.
		BufferedImage img = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setClip(0, 0, 800, 400);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 800, 400);
		Axis ax = new Axis();
		// With an x plot spacing of 80, the plot area starts at x = 80, as asserted after
		// getPlotArea.
		ax.setXplotspacing(80);
		ax.addNumberXTic(1d, 2d, 5, 2);
		// 3 lies outside the x range [1, 2] set by the number tics, and the label at y = 11 lies
		// outside [0, 10]; neither label should be drawn.
		ax.addLabeledXTic(3d, "fail");
		ax.addNumberYTic(0d, 3);
		ax.addNumberYTic(10d, 3);
		ax.addLabeledYTic(5d, "mid");
		ax.addLabeledYTic(11d, "fail");
		Rectangle a = ax.getPlotArea(g);
		assertEquals(80, a.x);
		ax.plot(g);
		int bottom = a.y + a.height, black = Color.BLACK.getRGB();
		// These two pixels lie on the bottom and left axis lines, at the middle of each edge.
		assertEquals(black, img.getRGB(a.x + a.width / 2, bottom));
		assertEquals(black, img.getRGB(a.x, a.y + a.height / 2));
		// tics: x at the middle of [1,2], y at 5 of [0,10]
		assertEquals(black, img.getRGB(a.x + a.width / 2, bottom + 3));
		assertEquals(black, img.getRGB(a.x - 3, a.y + a.height / 2));
		// nothing right of the last x tic's label
		for (int x = a.x + a.width + 30; x < 800; x++) assertNotEquals(black, img.getRGB(x, bottom + 10));
	}

	@Test
	public void lineIteratorWalksEveryPixel() {
		// From (0,0) to (5,-2) the x distance of 5 dominates, so the walk gives one point per x
		// step, 6 in all, and the distance check below only admits horizontal, vertical or
		// diagonal neighbours.
		LineIterator li = new LineIterator(0, 0, 5, -2);
		List<Point> ps = new ArrayList<Point>();
		while (li.hasNext()) ps.add(li.next());
		assertEquals(new Point(0, 0), ps.get(0));
		assertEquals(new Point(5, -2), ps.get(ps.size() - 1));
		assertEquals(6, ps.size());
		for (int i = 1; i < ps.size(); i++) assertTrue(ps.get(i).distance(ps.get(i - 1)) < 1.5);
		// A zero-length line yields exactly its single point.
		li = new LineIterator(3, 3, 3, 3);
		assertEquals(new Point(3, 3), li.next());
		assertFalse(li.hasNext());
	}

	private static PrintDialog showingPrintDialog(boolean showing) throws Exception {
		// Polls up to 2000 times 10 ms, about 20 s, and only looks at the first PrintDialog found
		// among the windows in each round.
		for (int i = 0; i < 2000; i++) {
			PrintDialog d = Swing.on(() -> {
				for (Window w : Window.getWindows()) if (w instanceof PrintDialog) return (PrintDialog) w;
				return null;
			});
			if (d != null && d.isShowing() == showing) return d;
			Thread.sleep(10);
		}
		throw new AssertionError("no print dialog showing " + showing);
	}

	/** Presses Print in the preview from another thread, after the printer dialog if asked for. */
	private static void pressPrintLater(boolean chooseTheService, String[] views, int i) {
		// Runs on its own thread because the test thread is inside PrintDialog.print while this
		// thread works the dialogs.
		new Thread(() -> {
			try {
				// When chooseTheService is true, the first showing button labelled Print in any
				// window is clicked first; Swing.button waits up to 5 s for it.
				if (chooseTheService) SwingUtilities.invokeLater(Swing.button("Print")::doClick);
				PrintDialog d = showingPrintDialog(true);
				// Stores, for example, "PrintableText1": the simple class name of the first
				// viewport's view followed by the number of showing spinners.
				views[i] = Swing.on(() -> Swing.all(d, JViewport.class, v -> true).get(0).getView().getClass().getSimpleName()
						+ Swing.all(d, javax.swing.JSpinner.class, s -> s.isShowing()).size());
				SwingUtilities.invokeLater(Swing.all(d, javax.swing.JButton.class, b -> "Print".equals(b.getText())).get(0)::doClick);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** The preview stays closed once the print has ended. */
	private static void assertPrintDialogStaysClosed() throws Exception {
		// The pause lets the dialog close; the lookup then waits until a PrintDialog reports that
		// it is not showing.
		Thread.sleep(500);
		assertFalse(showingPrintDialog(false).isShowing());
	}

	@Test
	public void printDialogPreviewsAndPrintsTextAndImageOnThePdfPrinter() throws Exception {
		// New files in ~/PDF are counted as printed pages, so the names present before the test
		// are saved; a missing folder counts as empty.
		File dir = new File(System.getProperty("user.home"), "PDF");
		String[] before = dir.list() == null ? new String[0] : dir.list();
		String[] views = new String[3];
		pressPrintLater(true, views, 0);
		PrintDialog.print(null, "Text", "Hello printer\nsecond line", null, null, false, true);
		assertPrintDialogStaysClosed();
		pressPrintLater(false, views, 1);
		PrintDialog.print(null, "Image", new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), null, null, false, true);
		assertPrintDialogStaysClosed();
		// the page spinner comes back to the text bar
		pressPrintLater(false, views, 2);
		PrintDialog.print(null, "Text", "Hello printer\nagain", null, null, false, true);
		assertPrintDialogStaysClosed();
		assertEquals("PrintableText1", views[0]);
		assertEquals("PrintableImage1", views[1]);
		assertEquals("PrintableText1", views[2]);
		List<String> added = new ArrayList<String>();
		// Polls up to 300 times 100 ms, about 30 s, until three new files have appeared.
		for (int i = 0; i < 300 && added.size() < 3; i++) {
			Thread.sleep(100);
			added = new ArrayList<String>(java.util.Arrays.asList(dir.list()));
			added.removeAll(java.util.Arrays.asList(before));
		}
		assertEquals(added.toString(), 3, added.size());
		String text = "";
		for (String pdf : added)
			text += new String(new ProcessBuilder("pdftotext", new File(dir, pdf).getPath(), "-").start().getInputStream().readAllBytes());
		assertTrue(text, text.contains("Hello printer"));
	}
}
