package tools.classes.tables;

import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**A generic identity table. Automatically generates ids for the table atoms, but it allows to add also individual atom-ids pairs too.
 * It also allows to retreive constant from its id and vice-versa.
 * Atoms do not necessarily need to be strings.
 * Ids as well as constants are unique and so no constant can have more than one id and no id can have more than one constant.*/
public class GenericTable<T> implements Externalizable
{
    /**
     * The two tables are kept as exact inverses; that unicity holds only while entries go through
     * put, since unsafePut does not check it.
     */
    protected Hashtable<Integer,T> tabIS;  //table for ID->string conversion
    protected Hashtable<T,Integer> tabSI;  //table for string->ID conversion
    protected int nextId; //keeps the id which is going to be inserted next time


    /**Constructs a new, empty generic table.*/
    public GenericTable()
    {
        clear();
    }

    /**Constructs a table and loads the content from a given preexisting table.*/
    public GenericTable(Map<Integer,T> tab)
    {
        clear();
        // Each loaded id also pushes nextId below it through unsafePut.
        for (Integer i:tab.keySet())
            unsafePut(tab.get(i), i);
    }

    /** Re-constructs the table object from an object input stream*/
    public GenericTable(ObjectInputStream ois) throws IOException, ClassNotFoundException {
       clear();
       readExternal(ois);
    }

    /**Constructs the table object from the saved object definition file.
     */
    public GenericTable(String fileName) throws IOException, ClassNotFoundException {
        clear();
        ObjectInputStream is=new ObjectInputStream(new FileInputStream(fileName));
        readExternal(is);
        is.close();
    }

    /**Clears the table*/
    protected void clear(){
        tabIS=new Hashtable();  //id -> constant
        tabSI=new Hashtable();  //constat -> id
        // Generated ids start at -3 and count down, so automatic ids are always negative; -1, -2
        // and non-negative ids are left for explicit entries.
        nextId=-3;
    }

    /**Returns the id which is going to be assigned to the next constant in the table.*/
    public int nextId(){
        return nextId;
    }

    /**Adds a constant into the table, if it does not exist yet. Otherwise returns the id of the already existing constant.*/
    public int put(T constant)
    {
        // A null constant is never reported as contained, and then reaches Hashtable, which throws
        // on null keys.
        if (contains(constant)) return getId(constant); //A constant with equal name is already in the table? Return its ID then.
        // Post-decrement: the current value is used and nextId moves one lower, e.g. -3 assigned
        // and nextId becomes -4.
        int id = nextId--; //registers the constant and finds its new id;
        unsafePut(constant, id);
        return id;
    }

    /**Returns the number of stored atoms.*/
    public int size(){
        return tabIS.size();
    }

    /**Returns the ID integer of a given string (atom).*/
    public Integer getId(T constant)
    {
        return tabSI.get(constant);
    }

    /**Returns the constant denoted by this id*/
    public T getConstant(int id){
        return tabIS.get(id);
    }

    /**Returns true if string has already been processed (included in the table)*/
    public boolean contains(T s) {
        if (s != null) {
            return tabSI.containsKey(s);
        } else {
            return false;
        }
    }

    /**Returns true if a particular id has already been processed (included in the table)*/
    public boolean contains(int id) {
        return tabIS.containsKey(id);
    }

    /**Produces all recodnised constants in the table.*/
    public Vector<T> getAllConstants(){
        return new Vector(tabSI.keySet());
    }

    /**Returns the pairs, one per line, with either the id or the constant first.*/
    private String serialize(boolean idfirst){
        if (!tabIS.isEmpty()){
            StringBuffer b=new StringBuffer();
            if (idfirst){
                for (int id:tabIS.keySet()) b.append(id).append("=").append(tabIS.get(id)).append("\n");
            } else {
                for (T constant:tabSI.keySet()) b.append(constant).append("=").append(tabSI.get(constant)).append("\n");
            }
            // Drops the trailing newline; the empty-table case returns before this, so the length
            // is at least one.
            return b.substring(0, b.length()-1).toString();
        } else return "";
    }

    /**Saves the table into a file.*/
    public void save(String fileName) throws IOException {
        ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(fileName));
        writeExternal(os);
        os.flush();
        os.close();
    }

    /**Writes the table into an object output.*/
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Format is a count followed by value-then-id pairs; readExternal must read in exactly
        // this order.
        out.writeInt(tabIS.size());
        for (int i:tabIS.keySet()){
            out.writeObject(tabIS.get(i));
            out.writeInt(i);
        }
    }

    /**Reads the table from an object input.*/
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reading replaces any existing content rather than merging into it.
        clear();
        int len=in.readInt();
        // Java evaluates arguments left to right, so the object is read before its id, matching
        // writeExternal.
        for (int i=0;i<len;i++) unsafePut((T)in.readObject(), in.readInt());
    }

    /**Puts constant-id pair into the table in unsafe mode - no check for unicity is made!*/
    protected void unsafePut(T constant, int id){
        tabIS.put(id,constant);
        tabSI.put(constant,id);
        // Keeps the next generated id below every stored id, e.g. storing id -10 while nextId is
        // -3 sets it to -11; positive ids leave it unchanged.
        nextId=Math.min(nextId, id-1);
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean idfirst){
        if (tabIS.isEmpty()) return getClass().getSimpleName()+": empty.";
        if (idfirst)
            return getClass().getSimpleName()+" (id = value, entries="+tabIS.size()+"):\n"+serialize(idfirst);
        else return getClass().getSimpleName()+" (value = id, entries="+tabIS.size()+"):\n"+serialize(idfirst);
    }


}
