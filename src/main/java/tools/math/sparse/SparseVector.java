/*
 * Holds a fixed-length vector as a sorted map from position to its non-zero entries, with the zero
 * element standing in for every position not in the map. Set keeps to that rule by removing a
 * position when given null or a value equal to the zero element. As a result, the map size is the
 * non-zero count, and an empty map is the zero vector. The dimension is kept apart from the map
 * and checked by get, set and isZero(int), while changeDimension cuts off entries past a smaller
 * size.
 */
package tools.math.sparse;

import java.util.Iterator;
import java.util.Objects;
import java.util.TreeMap;

import tools.math.MathException;
import tools.math.Permutation;

public class SparseVector<I extends VectorEntry> implements Iterable<Integer> {

    protected int dimension;
    protected TreeMap<Integer,I> data;
    protected I zeroElement;

    public SparseVector(int dimension, I zeroElement) throws MathException {
        this.zeroElement = zeroElement;
        data = new TreeMap<>();
        setDimension(dimension);
    }

    /**
     * Takes the dimension from the array length; null entries and entries equal to zeroElement are
     * skipped, and the rest are stored as given, without cloning.
     */
    public SparseVector(I zeroElement, I ... arr) throws MathException {
        this(arr.length, zeroElement);
        for (int i = 0; i < dimension; i++) {
            if (arr[i] != null && !arr[i].equals(zeroElement)) {
                data.put(i, (I) arr[i]);
            } 
        }
    }

    public int getNNZ(){
        return data.size();
    }
    
    /**
     * True when nothing is stored, so every entry is zero; isEmpty instead asks whether the
     * dimension is 0.
     */
    public boolean isZero(){
        return data.isEmpty();
    }
    
    public int getDimension() {
        return dimension;
    }

    public boolean isEmpty() {
        return dimension == 0;
    }

    /**
     * Keys are visited from largest down, so the loop can stop at the first key below the new
     * size: with keys {1,4,7} and new size 5, only 7 is removed. Growing removes nothing.
     */
    public void changeDimension(int dimension) throws MathException {
        setDimension(dimension);
        Iterator<Integer> it = data.descendingKeySet().iterator();
        while (it.hasNext()) {
            int ind = it.next();
            if (ind < dimension) {
                break;
            }
            it.remove();
        }
    }
    
    public void addDimension(int dimension) throws MathException{
        changeDimension(this.dimension + dimension);
    }
    
    private void setDimension(int dimension) throws MathException {
        if (dimension < 0) {
            throw new MathException("Dimension must be >=0");
        }
        this.dimension = dimension;
    }

    public boolean isZero(int pos) {
        if (pos < 0 || pos >= this.dimension) {
            throw new IndexOutOfBoundsException("Dimension mismatch getting the entry from a sparse vector");
        }
        return !data.containsKey(pos);
    }

    /**
     * Returns the entry previously stored, or null if the position held zero; storing null or zero
     * removes the position instead.
     */
    public I set(int pos, I c) {
        if (pos < 0 || pos >= dimension) {
            throw new IndexOutOfBoundsException("Dimension mismatch setting the entry in a sparse vector");
        }
        if (c == null || c.equals(zeroElement)) {
            return data.remove(pos);
        }
        return data.put(pos, c);
    }

    /**
     * Neither index is checked against the dimension. Both entries are taken out before
     * reinsertion so zero positions swap correctly, and the stored count does not change.
     */
    public void swap(int p1, int p2){
        I d1 = data.remove(p1);
        I d2 = data.remove(p2);
        if (d1 != null){
            data.put(p2, d1);
        }
        if (d2 != null){
            data.put(p1, d2);
        }
    }
    /**
     * Position i of the result holds a clone of this vector's entry at perm.get(i), and the result
     * has perm.size() positions.
     */
    public SparseVector<I> permute(Permutation perm) {
        SparseVector<I> v = new SparseVector<I>(perm.size(), zeroElement);
        for (int i = 0; i < perm.size(); i++) {
            v.set(i, (I)this.get(perm.get(i)).clone());
        }
        return v;
    }

    /**
     * A stored entry is returned itself, so changing it changes the vector; a zero position
     * returns a new clone of the zero element.
     */
    public I get(int pos) {
        if (pos < 0 || pos >= dimension) {
            throw new IndexOutOfBoundsException("Dimension mismatch setting the entry in a sparse vector");
        }
        I c =  data.get(pos);
        return c == null? (I)zeroElement.clone() : c;
    }

    public I getZeroElement() {
        return zeroElement;
    }

    /**
     * Returns the live map, so changes made through it bypass set and its zero-removal rule.
     */
    public TreeMap<Integer,I> getData(){
        return data;
    }
    @Override
    public String toString() {
        return this.toString(false);
    }

    /**
     * The dense form lists every position as (a,b,c), while the sparse form lists only stored ones
     * as (i=a,j=b).
     */
    public String toString(boolean sparse) {
        StringBuilder sb = new StringBuilder("(");
        if (!sparse) {
            for (int ind = 0; ind < dimension; ind++) {
                sb.append(this.get(ind));
                if (ind < dimension - 1) {
                    sb.append(",");
                } else {
                    sb.append(")");
                }
            }
        } else {
            for (Iterator<Integer> it = data.keySet().iterator(); it.hasNext();) {
                int ind = it.next();
                sb.append(ind).append("=").append(this.get(ind));
                if (it.hasNext()) {
                    sb.append(",");
                } else {
                    sb.append(")");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Iterates stored positions in ascending order, and iteratorData yields their values in that
     * same order.
     */
    @Override
    public Iterator<Integer> iterator() {
        return data.keySet().iterator();
    }

    public Iterator<I> iteratorData() {
        return data.values().iterator();
    }
    
    @Override
    public boolean equals(Object o) {
        // Compares the zero element, dimension and stored entries; because set keeps zeros out of
        // the map, equal vectors have equal maps.
        return (o != null && o instanceof SparseVector
                && ((SparseVector)o).zeroElement.equals(this.zeroElement)
                && ((SparseVector)o).dimension == this.dimension
                && data.equals(((SparseVector)o).data));
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares.
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.zeroElement);
        hash = 53 * hash + Objects.hashCode(this.data);
        hash = 53 * hash + this.dimension;
        return hash;
    }

}
