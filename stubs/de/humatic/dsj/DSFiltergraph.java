/*
 * Plain stand-in for dsj, a DirectShow (Windows video device) layer that can't run here: the
 * "video" is a black component of 320x240 pixels, getImage gives a blank frame of its size, and
 * the movie time in milliseconds runs on the wall clock while playing.
 */
package de.humatic.dsj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class DSFiltergraph {
    private final JPanel screen = new JPanel();
    private long startTime = -1; // wall clock time of movie time 0 while playing
    private int time;

    DSFiltergraph() {
        screen.setBackground(Color.BLACK);
        screen.setPreferredSize(new Dimension(320, 240));
    }

    public Component asComponent() {
        return screen;
    }

    public void addMouseListener(MouseListener l) {
        screen.addMouseListener(l);
    }

    public BufferedImage getImage() {
        return new BufferedImage(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), BufferedImage.TYPE_INT_RGB);
    }

    public synchronized int getTime() {
        return startTime < 0 ? time : (int) (System.currentTimeMillis() - startTime);
    }

    public synchronized void setTimeValue(int ms) {
        time = ms;
        if (startTime >= 0) startTime = System.currentTimeMillis() - ms;
    }

    synchronized void setPlaying(boolean play) {
        if (play == startTime >= 0) return;
        time = getTime();
        startTime = play ? System.currentTimeMillis() - time : -1;
    }
}
