/*
 * Swing panel for browsing a directory. A disabled text field shows the current path, and one list
 * shows ".." plus the subdirectories. A second list shows the non-directory entries that
 * MyUtils.listFiles returns for that path and the extension filter. Clicking the same directory
 * entry twice changes path and calls refresh, which rebuilds both lists. Choosing a file sends the
 * listener a ListEvent whose string is path plus the file name. The path field is shared by both
 * mouse handlers, selectFile and refresh.
 */
package tools.list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import tools.MyUtils;

/**
 * Directory browser list; choosing a file reports its path and name.
 */
public class FileList extends ListPanel{
  private static final long serialVersionUID = -7784361157762841085L;
  /**
   * Kept ending in the file separator, because directory names are appended straight after it and
   * the ".." branch drops its last character before searching.
   */
  private String path;
  private String[] exts;
  private JTextField pathTF;
  
  private JList dirlist;
  private JList filelist;
  
  public FileList(String startpath, String[] exts, int width, String chooseBText, String cancelBTex) throws IOException{
    super(chooseBText, cancelBTex);
    
    path = startpath;
    this.exts = exts;
    
    // The anonymous handlers use lp as the event source, and the superclass assigns it only when a
    // choose button exists.
    lp = this;
    
    pathTF = new JTextField(startpath);
    pathTF.setEnabled(false);
    pathTF.setDisabledTextColor(Color.black);
    this.add(pathTF, BorderLayout.NORTH);
    
    dirlist = new JList();
    if (width > 0)
      dirlist.setFixedCellWidth(width);
    dirlist.setForeground(Color.blue);
    dirlist.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    filelist = new JList();
    if (width > 0)
      filelist.setFixedCellWidth(width);
    filelist.setForeground(Color.black);
    filelist.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    
    JPanel listP = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.weighty = 0;
    gbc.weightx = 0;
    MyUtils.addComp(listP, dirlist, gbc, 1, 1, 10, 10);
    MyUtils.addComp(listP, filelist, gbc, 1, 11, 10, 10);
    
    this.addList(listP);
    
    // a second click on the same directory entry changes into it
    dirlist.addMouseListener(new MouseAdapter(){
      private int sind = -1;
      
      public void mouseClicked(MouseEvent e) {
        int ind = dirlist.getSelectedIndex();
        if (ind == sind){
          String dir = (String)dirlist.getSelectedValue();
          if (dir.equals("..")){
            // Example with separator "/": path "/a/b/" is cut to "/a/b", lastIndexOf gives 2, and
            // path becomes "/a/". If no separator remains, i is -1 and path is left unchanged.
            int i = path.substring(0, path.length()-1).lastIndexOf(MyUtils.getFileSep());
            if (i != -1)
              path = path.substring(0, i)+MyUtils.getFileSep();
          } else {
            path += dir+MyUtils.getFileSep(); 
          }
          // Reset so that entering the new listing again needs two clicks.
          sind = -1;
          refresh();
        } else {
          sind = ind;
        }
      }
    });
    
    filelist.addMouseListener(new MouseAdapter(){
      private int sind = -1;
      
      @Override
      public void mouseClicked(MouseEvent e) {
        int ind = filelist.getSelectedIndex();
        // With dbclick off, any click chooses. Otherwise only a second consecutive click on the
        // same index does. Without a listener, the index is only remembered.
        if (el != null && (!dbclick || ind == sind)){
          el.itemChoosen(new ListEvent(lp, getSelectedPath()+getSelectedValue(), getSelectedIndex()));
          sind = -1;
        } else {
          sind = ind;
        }
      }
    });    
  }
  
  /**
   * The directory must be set and refresh run before selecting the name, because refresh replaces
   * the file list data.
   */
  public void selectFile(String fname){
    File f = new File(fname);
    
    String fn = MyUtils.getNameExt(f);
    path = MyUtils.getPath(f);
    
    refresh();
    filelist.setSelectedValue(fn, true);
  }
  
  @Override
  public void refresh() {
    pathTF.setText(path);
    
    // If files is null, only ".." is listed.
    File[] files = MyUtils.listFiles(path, exts);
    Vector fnames = new Vector();
    Vector dirs = new Vector();
    dirs.add("..");
    if (files != null)
      for (int i=0; i<files.length; i++){
        if (files[i].isDirectory())
          dirs.add(MyUtils.getNameExt(files[i]));
        else
          fnames.add(MyUtils.getNameExt(files[i]));
      }
    dirlist.setListData(dirs);
    dirlist.validate();
    filelist.setListData(fnames);
    filelist.validate();
  }
  
  public String getSelectedPath(){
    return path;
  }

  @Override
  public String getSelectedValue() {
    return (String)filelist.getSelectedValue();
  }

  @Override
  public String[] getSelectedValues() {
    List<String> sel = filelist.getSelectedValuesList();
    return sel.toArray(new String[sel.size()]);
  }

  @Override
  public int getSelectedIndex() {
    return filelist.getSelectedIndex();
  }

  @Override
  public int[] getSelectedIndices() {
    return filelist.getSelectedIndices();
  }  
}
