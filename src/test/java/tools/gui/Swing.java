package tools.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Test helper: runs code on the event thread and finds components. */
public class Swing {

	/**
	 * Runs the callable on the event thread and waits for it. Any exception it throws is carried
	 * back and rethrown on the calling thread.
	 */
	public static <T> T on(Callable<T> c) throws Exception {
		// One-element arrays let the lambda hand back its result and exception, since captured
		// locals must be effectively final.
		Object[] r = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				ex[0] = e;
			}
		});
		if (ex[0] != null) throw ex[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	public static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Searches depth-first through all descendants, in component order. The root itself is never
	 * tested.
	 */
	public static <C extends Component> List<C> all(Container root, Class<C> type, Predicate<C> p) {
		List<C> l = new ArrayList<C>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c))) l.add(type.cast(c));
			if (c instanceof Container) l.addAll(all((Container) c, type, p));
		}
		return l;
	}

	/** The first button with the text in any showing window, waiting up to 5 s for it. */
	public static AbstractButton button(String text) throws Exception {
		// 100 tries with a 50 ms sleep make the 5 s. The sleep runs off the event thread, so the
		// UI keeps working meanwhile.
		for (int i = 0; i < 100; i++) {
			AbstractButton b = on(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing())
						for (AbstractButton x : all(w, AbstractButton.class, x -> text.equals(x.getText())))
							return x;
				return null;
			});
			if (b != null) return b;
			Thread.sleep(50);
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button as soon as it shows, from another thread. */
	public static void clickLater(String text) {
		// Needs a thread of its own because button() waits by sleeping. A failure is only printed;
		// the caller is not told.
		new Thread(() -> {
			try {
				AbstractButton b = button(text);
				run(b::doClick);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
