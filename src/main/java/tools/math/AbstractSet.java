/*
 * Named, iterable set base class, with membership, union and cut left to subclasses. toString and
 * toAmplString walk iterator() to print the elements with the name, in two text formats.
 */
package tools.math;

import java.util.Iterator;

public abstract class AbstractSet<T> implements Iterable<T>{
  protected String name;
  
  public AbstractSet(String name){
    this.name = name;
  }
  
  public AbstractSet(){
    this("");
  }
  
  public String getName(){
    return name;
  }
  
  public void setName(String name){
    this.name = name;
  }
  
  public abstract Iterator<T> iterator();  
  public abstract boolean contains(Object o);
  
  /**
   * Union.
   */
  public abstract AbstractSet union(AbstractSet s);

  /**
   * Cut.
   */
  public abstract AbstractSet cut(AbstractSet s);

  @Override
  public String toString(){
    StringBuilder buf = new StringBuilder();
    
    // An empty name drops the wrapper. Example: name "A" with elements 1 and 2 gives "A:={1;2}",
    // while an unnamed set gives "1;2".
    if (!name.equals(""))
      buf.append(name).append(":={");

    Iterator it = iterator();
    if (it.hasNext()){
      while (it.hasNext())
        buf.append(it.next()).append(";");
      // Removes the trailing ";". This runs only inside the hasNext guard, so an empty set has
      // nothing deleted.
      buf.delete(buf.length()-1, buf.length());
    }
    
    if (!name.equals(""))
      buf.append("}");
    
    return buf.toString();
  }
  
  public String toAmplString(){
    StringBuilder buf = new StringBuilder();
    
    // Layout is a fixed header line, then the name if it is non-empty, then one element per line
    // with no trailing newline.
    buf.append("ampl.tab 1\n");
    if (!name.equals(""))
      buf.append(name).append("\n");
    
    Iterator it = iterator();
    if (it.hasNext()){
      while (it.hasNext())
        buf.append(it.next()).append("\n");
      buf.delete(buf.length()-1, buf.length());
    }
    
    return buf.toString();
  }
}
