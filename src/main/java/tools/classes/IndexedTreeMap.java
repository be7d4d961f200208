/*
 * Stores key-value pairs in a TreeMap for lookup by key and mirrors them in two parallel lists so
 * entries can also be reached by position. Positions follow insertion order, not the map's sorted
 * key order. Each mutator updates all three structures together, keeping keys.get(i) paired with
 * values.get(i) and both in agreement with the map.
 */
package tools.classes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**An indexed treemap - based on treemap but it allows to retrieve elements also by their respective index.*/
public class IndexedTreeMap<K,V> {
    private TreeMap<K,V> tm;
    /**
     * keys() and values() return these lists themselves, so changes made to them from outside do
     * not reach the map.
     */
    private ArrayList<K> keys;
    private ArrayList<V> values;

    public IndexedTreeMap() {
        tm=new TreeMap();
        keys=new ArrayList();
        values=new ArrayList();
    }

    public IndexedTreeMap(IndexedTreeMap<? extends K, ? extends V> m) {
        this();
        putAll(m);
    }

    public void clear(){
        tm=new TreeMap();
        keys=new ArrayList();
        values=new ArrayList();
    }

    public ArrayList<K> keys(){
        return keys;
    }

    public V get(K key){
        return tm.get(key);
    }

    public V getFirstValue(){
        return values.get(0);
    }

    public V getLastValue(){
        return values.get(values.size()-1);
    }

    public V remove(K key){
        // The key must be present, because an absent key gives index -1 and the list removal then
        // throws before the map is changed.
        int index=keys.indexOf(key);
        keys.remove(index);
        tm.remove(key);
        return values.remove(index);
    }

    public V remove(int index){
        K key=keys.remove(index);
        tm.remove(key);
        return values.remove(index);
    }

    public V put(K key, V value){
        // An existing key keeps its position: after put(a,1), put(b,2), put(a,3) the lists are
        // [a,b] and [3,2].
        if (keys.contains(key)){
            values.set(keys.indexOf(key), value);
        } else {
            keys.add(key);
            values.add(value);
        }
        return tm.put(key, value);
    }

    public void changeKey(K key, V value, K newKey){
        if (keys.contains(key)){
            int ind=keys.indexOf(key);
            // The entry is rebuilt at its old index, so for keys [a,b,c], changing b to x gives
            // [a,x,c].
            remove(ind);
            keys.add(ind, newKey);
            values.add(ind, value);
            tm.put(newKey, value);
        }
    }

    public final void putAll(IndexedTreeMap<? extends K, ? extends V> map) {
        Iterator<? extends K> keyIt=map.keys.iterator();
        Iterator<? extends V> valIt=map.values.iterator();
        while (keyIt.hasNext()){
            put(keyIt.next(), valIt.next());
        }
    }

    public ArrayList<V> values(){
        return values;
    }

    public boolean containsKey(K key){
        return tm.containsKey(key);
    }

    public boolean containsValue(V value){
        return values.contains(value);
    }

    public int size(){
        return keys.size();
    }

    public boolean isEmpty(){
        return keys.isEmpty();
    }

    @Override
    public String toString() {
        return "IndexedTreeMap{" + tm + '}';
    }
}
