/*
 * Swing panel that draws a string along a slanted baseline with red, blue and black lines for its
 * baseline, ascent, descent and leading. It outlines the string's rotated bounds in green and
 * draws arrows from the four corners to a target point. paintComponent rebuilds drawS on each
 * paint, and the mouse-motion handler reads it to toggle inside whenever the pointer crosses those
 * bounds. A click moves the target.
 */
package tools.test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

import tools.MyUtils;

public class LineMetricsTest extends JPanel {
  
  /**
   * Whether the pointer was last inside drawS; only a change of this value triggers a repaint.
   */
  private boolean inside=false;
  /**
   * Rotated string bounds in panel coordinates, set by paintComponent and read by mouseMoved.
   */
  private Shape drawS;
  /**
   * Null until a click or the first paint, which defaults it to the panel centre.
   */
  private Point target;	
  
  public LineMetricsTest() {
    addMouseMotionListener(new MouseMotionListener() {
                             public void mouseDragged(MouseEvent e) {
                             }
                             public void mouseMoved(MouseEvent e) {
                               boolean in=drawS.contains(e.getPoint());
                               // Repainting only on a transition avoids a full repaint on every
                               // mouse move.
                               if (in!=inside) {
                                 inside=in;
                                 repaint();
                               }
                             }
                           });
    addMouseListener(new MouseAdapter() {
                       public void mouseClicked(MouseEvent e) {
                         target=e.getPoint();
                         repaint();
                       }
                     });
  }
  
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
    Font font = new Font("Serif", Font.PLAIN, 72);
    g2.setFont(font);
    String s = "This direction";
    float xs = 50;
    float ys = 250;
    float xt = 800;
    float yt = 100;
    FontRenderContext frc = g2.getFontRenderContext();
    // The bounds' width is used below to centre the text on the baseline's midpoint.
    Rectangle2D sb=font.getStringBounds(s,frc);
    float width=(float)sb.getWidth();
    Line2D baseline=new Line2D.Float(xs,ys,xt,yt);
    g2.setPaint(Color.red);
    g2.draw(baseline);
    g2.setPaint(Color.blue);
    LineMetrics lm=font.getLineMetrics(s,frc);
    // Screen y grows downward, so subtracting the ascent moves the line up. Descent and leading
    // are added to move below the baseline.
    Line2D ascent=new Line2D.Float(xs,ys-lm.getAscent(),xt,yt-lm.getAscent());
    g2.draw(ascent);
    Line2D descent=new Line2D.Float(xs,ys+lm.getDescent(),xt,yt+lm.getDescent());
    g2.draw(descent);
    Line2D leading=new Line2D.Float(xs,ys+lm.getDescent()+lm.getLeading(),xt,yt+lm.getDescent()+lm.getLeading());
    g2.draw(leading);
    g2.setPaint(Color.black);
    final GlyphVector gv = g2.getFont().createGlyphVector(frc, s);
    float dx=xt-xs;
    float dy=yt-ys;
    // With (50,250) and (800,100), dx=750 and dy=-150, so the midpoint is (425,175).
    float xm=xs+dx/2;
    float ym=ys+dy/2;
    float lx=xm-width/2;
    // Steps back half the string width in x from the midpoint and follows the slope in y. With
    // slope -0.2 this gives ly=175+0.1*width.
    float ly=(float)(ym-(width/2)*((double)dy/dx)); 
    final int length = gv.getNumGlyphs();
    // Translation is applied first and rotation second, so the glyphs are rotated about their own
    // baseline origin and then placed at (lx,ly). atan2(-150,750) is about -0.197 rad, roughly
    // 11.3 degrees upward.
    AffineTransform at=AffineTransform.getTranslateInstance(lx,ly);
    at.rotate(Math.atan2(dy,dx));
    for (int i=0;i < length;++i) {
      Shape glyph = gv.getGlyphOutline(i);
      Shape transformedGlyph=at.createTransformedShape(glyph);
      g2.fill(transformedGlyph);
    } 
    g2.setColor(Color.green);
    // The string bounds are relative to the baseline origin, with y negative above it, so the
    // glyphs' transform makes the outline fit them.
    drawS=at.createTransformedShape(sb);
    g2.draw(drawS);
    g2.setColor(Color.red);
    g2.setFont(new Font("Serif",Font.PLAIN,15));
    Dimension d=getSize();
    int x=d.width;
    int y=d.height;
    // The default target is only set once; later resizes keep the old point unless the user
    // clicks.
    if (target==null) target=new Point(x/2,y/2);
    FontMetrics fm=g2.getFontMetrics();
    int heigth=fm.getHeight();
    if (inside) {
      // When inside, each corner's arrow is drawn three times. The calls differ only in the last
      // argument: 0, the 15-point font's line height, and its negative.
      MyUtils.drawArrowLine(g2,new Point(0,0),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,0);
      MyUtils.drawArrowLine(g2,new Point(x,y),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,0);
      MyUtils.drawArrowLine(g2,new Point(x,0),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,0);
      MyUtils.drawArrowLine(g2,new Point(0,y),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,0);
      MyUtils.drawArrowLine(g2,new Point(0,0),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,heigth);
      MyUtils.drawArrowLine(g2,new Point(x,y),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,heigth);
      MyUtils.drawArrowLine(g2,new Point(x,0),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,heigth);
      MyUtils.drawArrowLine(g2,new Point(0,y),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,heigth);
      MyUtils.drawArrowLine(g2,new Point(0,0),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,-heigth);
      MyUtils.drawArrowLine(g2,new Point(x,y),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,-heigth);
      MyUtils.drawArrowLine(g2,new Point(x,0),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,-heigth);
      MyUtils.drawArrowLine(g2,new Point(0,y),target,20,10,Color.gray,"Mouse:Inside",Color.red,Color.green,Color.blue,-heigth);
    }
    else {
      // When outside, each corner gets one arrow, with null for the two colours the inside calls
      // supply.
      MyUtils.drawArrowLine(g2,new Point(0,0),target,20,10,Color.gray,"Mouse:Outside",Color.blue,null,null,0);
      MyUtils.drawArrowLine(g2,new Point(x,y),target,20,10,Color.gray,"Mouse:Outside",Color.blue,null,null,0);
      MyUtils.drawArrowLine(g2,new Point(x,0),target,20,10,Color.gray,"Mouse:Outside",Color.blue,null,null,0);
      MyUtils.drawArrowLine(g2,new Point(0,y),target,20,10,Color.gray,"Mouse:Outside",Color.blue,null,null,0);	
    }
  }
  
  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.getContentPane().add(new LineMetricsTest());
    // 850 by 350 leaves room for the baseline from x=50 to x=800.
    f.setSize(850, 350);
    f.addWindowListener(new WindowAdapter() {
                          public void windowClosing(WindowEvent e) {
                            // Closing the window ends the whole JVM.
                            System.exit(0);
                          }
                        });
    f.setVisible(true);
  }
  
}
