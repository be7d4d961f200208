package tools.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**This class is just a collection of Short objects - implements iterator and so it is iterable in the foreach construction.*/
public class ShortCollection implements Iterable{
    private Collection<Short> data;

    public ShortCollection(){
        data=new ArrayList<Short>();
    }

    public ShortCollection(Collection<Short> c){
        data=c;
    }

    public void add(Short s){
        data.add(s);
    }

    @Override
    public Iterator iterator() {
        return data.iterator();
    }



}
