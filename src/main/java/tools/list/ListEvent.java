/*
 * Event passed from a ListPanel to its ListListener, holding the chosen string and its index.
 */
package tools.list;

import java.util.EventObject;

public class ListEvent extends EventObject{

  private static final long serialVersionUID = 1L;
  
  private String choosen; //null, ha cancel 
  private int index;

  public ListEvent(ListPanel source, String choosen, int index) {
    super(source);
    
    this.choosen = choosen;
    this.index = index;
  }
  
  public int getChoosenIndex(){
    return index;
  }

  public String getChoosenString() {
    return choosen;
  }
}
