/*
 * Opens an undecorated 1024x768 full-screen window with double buffering, plus a background thread
 * that redraws an image at the last mouse-drag position about every 50 ms. The drag listener
 * writes mouseLocation, and the thread reads it together with strategy, which the constructor
 * assigns before starting the thread. Pressing Escape hides and disposes the window and ends the
 * process.
 */
package tools.test;

import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class FullScreenTest extends JFrame
{

    /**
     * The two-buffer strategy the animation thread draws into; assigned once the frame is
     * displayable.
     */
    BufferStrategy strategy;
    /**
     * Mouse cursor position.
     */
    Point mouseLocation;
    /**
     * Animation thread
     */
    Thread runner = new Thread()
    {

        public void run()
        {
            BufferedImage img = null;
            File f = new File("src/main/resources/tools/test/test.png");
            try
            {
                img = ImageIO.read(f);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // If the image can't be read, the thread ends and nothing is ever drawn.
            if (img == null) return;
            // Loops until the process exits; the System.exit call on Escape is what stops it.
            while (true)
            {
                // mouseLocation stays null until the first drag, so nothing is painted before
                // that.
                if (mouseLocation != null && isVisible())
                {
                    Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
                    // Clears the fixed 1024x768 area on each frame so the image's previous
                    // position disappears.
                    g.clearRect(0, 0, 1024, 768);
                    g.drawImage(img, mouseLocation.x, mouseLocation.y, null);
                    g.dispose();
                    // Shows the back buffer only after the graphics are disposed, so each finished
                    // frame goes to the screen at once.
                    strategy.show();
                }
                try
                {
                    sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    public FullScreenTest()
    {
        // Must come before the frame becomes displayable, which full-screen mode and setVisible
        // both cause.
        setUndecorated(true);
        setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        GraphicsDevice device =
                GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice();
        setSize(1024, 768);
        // The window must be full screen before the display mode can be changed. A screen that
        // offers no such mode (a virtual one, say) keeps its own.
        device.setFullScreenWindow(this);
        try
        {
            device.setDisplayMode(
                    new DisplayMode(1024, 768, 16, 60));
        }
        catch (IllegalArgumentException | UnsupportedOperationException e)
        {
            System.err.println("Display mode kept: " + e.getMessage());
        }
        addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    setVisible(false);
                    dispose();
                    System.exit(0);
                }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter()
        {

            public void mouseDragged(MouseEvent e)
            {
                mouseLocation = e.getPoint();
            }
        });
        setVisible(true);
        // A buffer strategy can only be created on a displayable frame, hence after setVisible.
        createBufferStrategy(2);
        strategy = getBufferStrategy();
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Toolkit.getDefaultToolkit().createCustomCursor(img,
                new Point(0, 0), "");
        // Started last, so strategy is already assigned when the loop first uses it.
        runner.start();
    }

    public static void main(String[] args)
    {
        new FullScreenTest();
    }
}
