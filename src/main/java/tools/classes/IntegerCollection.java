package tools.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**This class is just a collection of Integer objects - implements iterator and so it is iterable in the foreach construction.*/
public class IntegerCollection implements Iterable{
    private Collection<Integer> data;

    public IntegerCollection(){
        data=new ArrayList<Integer>();
    }

    public IntegerCollection(Collection<Integer> c){
        // The given collection is kept, not copied, so later changes to it show through the
        // iterator.
        data=c;
    }

    public void add(Integer i){
        data.add(i);
    }

    @Override
    public Iterator<Integer> iterator() {
        return data.iterator();
    }


}
