/*
 * Draws a test Axis on a JPanel shown in an 800x400 frame that exits on close. Each repaint sets
 * the axis spacing and scale base, adds number, labeled and plain tics on both axes, plots it and
 * prints the clip bounds next to the plot area the axis reports.
 */
package tools.test;

import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import tools.graphics.Axis;

/**
 * Testing class {@link Axis}: Creates a {@link JFrame} with a drawing
 * {@link JPanel}, in which a coordinate {@link Axis} with corresponding
 * tic are drawn.
 *
 */
public class GraphicsTest extends JPanel
{
    public GraphicsTest()
    {

    }
    
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Rebuilt on every paint, so tics never pile up across repaints.
        Axis ax = new Axis();
        ax.setXplotspacing(80);
        ax.setXscalebase(2);
        ax.addNumberXTic(1,2,5,2);
        ax.addLabeledXTic(3,"fail");
        ax.addNumberYTic(0,3);
        ax.addPlainYTic(1.5);
        ax.addPlainYTic(2.5);
        ax.addPlainYTic(2.5);
        ax.addLabeledYTic(3,"three");
        ax.addNumberYTic(5.44,3);
        ax.addLabeledYTic(8,"max");
        ax.addLabeledYTic(11,"fail");
        ax.plot(g);
        System.out.println(g.getClipBounds()+":"+ax.getPlotArea(g));
        
    }
    public static void main(String[] args)
    {
        JFrame f = new JFrame();
        f.add(new GraphicsTest());
        f.setSize(800,400);
        f.setVisible(true);
        f.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){System.exit(0);}});
    }
}
