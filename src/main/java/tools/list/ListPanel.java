/*
 * Base panel for pickable lists. Subclass content is placed in a FlowLayout panel inside a scroll
 * pane, with optional choose and cancel buttons below it. Subclasses supply refresh and the
 * selection getters. The buttons and the subclass click handlers report to the single listener el.
 * Cancel reports a null string with index -1, while choose reports the current selected value and
 * index.
 */
package tools.list;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ListPanel extends JPanel{
  private static final long serialVersionUID = -7784361157762841085L;
  private static final int SCROLLSPEED = 10;
  
  protected ListPanel lp;
  private JPanel mainP;
  protected ListListener el;
  protected boolean dbclick;  //ha a kivalasztott dbl clickre generaljon eseményt
  
  public ListPanel(String chooseBText, String cancelBTex){
    mainP = new JPanel(new FlowLayout());
    JScrollPane centerSP = new JScrollPane(mainP);
    centerSP.getVerticalScrollBar().setUnitIncrement(SCROLLSPEED);
    
    setLayout(new BorderLayout());
    
    add(centerSP, BorderLayout.CENTER);
    
    JPanel buttonP = new JPanel();
    
    if (chooseBText != null){
      // A null label omits the button entirely, and an empty label falls back to the default text.
      if (chooseBText.equals(""))
        chooseBText = "Choose";
      JButton finB = new JButton(chooseBText);
      
      lp = this;
      finB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          if (el != null)
            el.itemChoosen(new ListEvent(lp, getSelectedValue(), getSelectedIndex()));
        }
      });  
      buttonP.add(finB);
    }
    if (cancelBTex != null){
      if (cancelBTex.equals(""))
        cancelBTex = "Cancel";
      JButton canB = new JButton(cancelBTex);
      canB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          if (el != null)
            el.itemChoosen(new ListEvent(lp, null, -1));
        }
      });  
      buttonP.add(canB);
    }
    
    if (chooseBText != null || cancelBTex != null)
      add(buttonP, BorderLayout.SOUTH);
    
    // By default an item is chosen only by a second click on the same entry.
    dbclick = true;
  }
  
  public void setDoubleClick(boolean dbclick){
    this.dbclick = dbclick;
  }
  
  /**
   * Calls refresh immediately, so any subclass field that refresh reads must be assigned before
   * addList is called.
   */
  protected void addList(JComponent c){
    mainP.add(c);
    refresh();
  }
  
  protected abstract void refresh();
  public abstract String getSelectedValue();
  public abstract String[] getSelectedValues();
  public abstract int getSelectedIndex();
  public abstract int[] getSelectedIndices();
  
  /**
   * Only one listener is held, and each call replaces the previous one.
   */
  public void addListListener(ListListener el){
    this.el = el;
  }
}
