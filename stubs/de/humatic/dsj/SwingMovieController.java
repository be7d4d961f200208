/*
 * Plain stand-in for dsj's movie controls (see DSFiltergraph): a play/pause button.
 */
package de.humatic.dsj;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class SwingMovieController extends JPanel {
    public SwingMovieController(final DSFiltergraph graph) {
        final JToggleButton play = new JToggleButton("Play");
        play.addActionListener(e -> {
            graph.setPlaying(play.isSelected());
            play.setText(play.isSelected() ? "Pause" : "Play");
        });
        add(play);
    }
}
