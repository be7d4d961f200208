package tools.robot;

import java.awt.AWTException;
import java.awt.GraphicsDevice;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import tools.graphics.LineIterator;

public class MyRobot extends Robot {
	
	public MyRobot(GraphicsDevice screen) throws AWTException {
		super(screen);
	}

	public MyRobot() throws AWTException {
		super();
	}

	/**
	 * Presses and releases the same button mask with no delay between them.
	 */
	public void click(int buttonMask) {
		mousePress(buttonMask);
		mouseRelease(buttonMask);
	}
	
	public void click() {
		click(InputEvent.BUTTON1_MASK);
	}
	
	public void rclick() {
		click(InputEvent.BUTTON3_MASK);
	}
	
	/**
	 * Buttons other than 1 and 2, including NOBUTTON, are replayed as button 3.
	 */
	public void clickAgain(MouseEvent e) {
		int buttonMask;
		if(e.getButton() == MouseEvent.BUTTON1) buttonMask = InputEvent.BUTTON1_MASK;
		else if(e.getButton() == MouseEvent.BUTTON2) buttonMask = InputEvent.BUTTON2_MASK;
		else buttonMask = InputEvent.BUTTON3_MASK;
		
		click(buttonMask);
	}

	/**
	 * Moves in steps along the line, pausing only once the accumulated time passes 1 ms. Example:
	 * time 100 over 200 pixels gives 0.5 ms per pixel, so it moves and waits 1 ms every third
	 * pixel. The last step always lands on the target.
	 */
	public void mouseMove(int x, int y, long time) {
		Point p = MouseInfo.getPointerInfo().getLocation();
		double d = p.distance(x, y);
		double timePerPixel = d == 0 ? 0 : time/d;
		double t = 0;
		LineIterator li = new LineIterator(p.x, p.y, x, y);
		while(li.hasNext()){
			Point pos = li.next();
			t += timePerPixel;
			if(t > 1){
				mouseMove(pos.x, pos.y);
				delay((int)t);
				t = 0;
			}
		}
		mouseMove(x, y);
	}
}
