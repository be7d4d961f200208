/*
 * Single-list panel backed by a Vector held in ldata. Each mutator changes that Vector, passes it
 * to the JList again, and then calls refresh. Click handling follows the ListPanel rule: a single
 * click chooses when double-click is off, otherwise a second click on the same entry does. The
 * short constructors give no buttons and no fixed cell width.
 */
package tools.list;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.border.BevelBorder;

/**
 * List panel of strings; choosing reports the selected string.
 */
public class StringList extends ListPanel{
  private static final long serialVersionUID = -7784361157762841085L;
  private JList list;
  /**
   * The caller's Vector itself is stored, so addListData and removeListData change the caller's
   * object in place.
   */
  private Vector ldata;

  public StringList(){
    this(new Vector(), -1, null, null);
  }
  
  public StringList(Vector ldata){
    this(ldata, -1, null, null);
  }
  
  public StringList(Vector ldata, int width, String chooseBText, String cancelBTex){
    super(chooseBText, cancelBTex);
    
    lp = this;
    
    this.ldata = ldata;

    list = new JList();
    if (width > 0)
      list.setFixedCellWidth(width);
    list.setForeground(Color.blue);
    list.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    list.addMouseListener(new MouseAdapter(){
      private int sind = -1;

      public void mouseClicked(MouseEvent e) {
        int ind = list.getSelectedIndex();
        if (el != null && (!dbclick || ind == sind)){
          el.itemChoosen(new ListEvent(lp, getSelectedValue(), getSelectedIndex()));
          sind = -1;
        } else {
          sind = ind;
        }
      }
    });

    // addList runs refresh, which reads list, so list must already exist at this point.
    addList(list);
    
    setListData(ldata);
  }
  
  public final void setListData(Vector ldata){
    this.ldata = ldata;
    list.setListData(ldata);
    refresh();
  }

  public void addListData(Object o, int ind){
    // An index outside 0..size-1, including the -1 used by the one-argument overload, appends. For
    // example, with size 3, ind 1 inserts before the old element 1, while ind 3 appends.
    if (0 <= ind && ind < ldata.size())
      ldata.add(ind, o);
    else
      ldata.add(o);
    // Setting the data again makes the JList show the changed Vector.
    list.setListData(ldata);
    refresh();
  }
  
  public void addListData(Object o){
    addListData(o, -1);
  }
  
  public void removeListData(int ind){
    // An invalid index throws ArrayIndexOutOfBoundsException from Vector.remove.
    ldata.remove(ind);
    list.setListData(ldata);
    refresh();
  }
  
  public void setSelectedIndex(int ind){
    list.setSelectedIndex(ind);
    list.validate();
  }

  public void setSelectedValue(String s){
    list.setSelectedValue(s, true);
    list.validate();
  }
  
  @Override
  public void refresh() {
    list.validate();
  }

  @Override
  public int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  @Override
  public int[] getSelectedIndices() {
    return list.getSelectedIndices();
  }

  public void setSelectedIndices(int[] ind) {
    list.setSelectedIndices(ind);
  }

  @Override
  public String getSelectedValue() {
    return (String)list.getSelectedValue();
  }

  @Override
  public String[] getSelectedValues() {
    List<String> sel = list.getSelectedValuesList();
    return sel.toArray(new String[sel.size()]);
  }

  @Override
  public void addListListener(ListListener el) {
    this.el = el;
  }
}
