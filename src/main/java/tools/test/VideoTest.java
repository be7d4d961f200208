/*
 * Swing demo that asks for a movie file, plays it with the dsj DSMovie player, and shows a
 * captured frame beside it. Mouse events on the movie copy the current frame image and movie time
 * into static fields, then repaint a side panel that draws that frame stretched to the panel's
 * size. Clicking the side panel seeks the movie to the stored time. A SwingMovieController placed
 * below the movie gives the playback controls.
 */
package tools.test;

import de.humatic.dsj.DSFiltergraph;
import de.humatic.dsj.DSJUtils;
import de.humatic.dsj.DSMovie;
import de.humatic.dsj.SwingMovieController;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

public class VideoTest {

    /**
     * These are static so the anonymous listeners created in main can read and replace them; bi
     * and time are written only by the movie's mouse listener.
     */
    private static DSFiltergraph movie;
    private static BufferedImage bi;
    private static int time;

    public static void main(String[] s) {
        JFrame f = new JFrame("dsj - play movie");
        FileDialog fd = new FileDialog(f, "select movie", FileDialog.LOAD);
        fd.setVisible(true);
        // If the dialog is cancelled, getFile is null, so the program returns before any window or
        // player is created.
        if (fd.getFile() == null) {
            return;
        }

        movie = new DSMovie(fd.getDirectory() + fd.getFile(), 0, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pe) {
                DSJUtils.getEventType(pe);
            }
        });

        final JPanel screenP = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // Nothing is drawn until a frame has been captured; after that the image is scaled
                // to the panel's current width and height.
                if (bi != null) {
                    ((Graphics2D) g).drawImage(bi, 0, 0, getWidth(), getHeight(), f);
                }
            }
        };
        screenP.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Seeking waits for a captured frame, because time is only stored together with bi
                // in checkPopup.
                if (bi != null) {
                    movie.setTimeValue(time);
                }
            }
        });

        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem("Save screen"));
        popup.addSeparator();
        popup.setLabel("Justification");
        popup.setBorder(new BevelBorder(BevelBorder.RAISED));

        movie.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            private void checkPopup(MouseEvent e) {
                // This runs on every press, click and release, so a single click refreshes the
                // image and time up to three times.
                bi = movie.getImage();
                screenP.repaint();
                time = movie.getTime();
                if (e.isPopupTrigger()) {
                }
            }
        });
        screenP.setPreferredSize(new Dimension(200, 200));

        f.getContentPane().add("Center", movie.asComponent());
        f.getContentPane().add("East", screenP);
        f.getContentPane().add("South", new SwingMovieController(movie));
        f.pack();
        f.setVisible(true);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
