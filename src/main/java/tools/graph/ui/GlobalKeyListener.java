/*
 * Catches Escape keys before normal dispatch: main registers an instance as a key event dispatcher
 * on the current focus manager and shows an empty frame.
 */
package tools.graph.ui;

import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public class GlobalKeyListener extends DefaultKeyboardFocusManager {

 @Override public boolean dispatchKeyEvent(KeyEvent e) {
   if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
     System.out.println("esc");
   // Returning true consumes Escape, so no component receives it.
   return true;
   }
   return super.dispatchKeyEvent(e);
 }
 
 public static void main(String[] args) {
   KeyboardFocusManager kbfm = KeyboardFocusManager.
     getCurrentKeyboardFocusManager();
   kbfm.addKeyEventDispatcher(new GlobalKeyListener());
    JFrame f=new JFrame();
    f.setVisible(true);
 }
}
