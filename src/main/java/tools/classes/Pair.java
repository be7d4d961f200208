/*
 * Holds two values, where a null or omitted second value marks the pair as a singleton. Validity,
 * string form, equality and hashing are all derived from the two fields and that flag.
 */
package tools.classes;

/**This class implements an inmutable pair of objects - type-free. It stores simple pair object like <left,righ>.
 * Second object can be null (a singleton pair, denoted by singleton variable).*/
@SuppressWarnings("unchecked")
public class Pair<T,N> {
    private T first;
    private N second;
    private boolean singleton;

    /**
     * Both fields stay null and the flag is false here, so isValid reports false.
     */
    public Pair(){
        singleton=false;
    }

    @SuppressWarnings("unchecked")
    public Pair(T first){
        this.first=first;
        singleton=true;
    }

    @SuppressWarnings("unchecked")
    public Pair(T first, N second){
        this.first=first;
        this.second=second;
        if (second==null) {singleton=true;} else {singleton=false;}
    }

    public T getFirst(){
        return first;
    }

    public N getSecond(){
        return second;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public boolean isValid(){
        if(first!=null && (singleton || second!=null)) return true;
        return false;
    }

    @Override
    public String toString() {
        // Checking validity first ensures toString is only called on fields that are not null.
        if (isValid()) {
            if (singleton) return first.toString();
            return first.toString()+"="+second.toString();
        } else return "Invalid Pair";
    }

    @Override
    public boolean equals(Object obj) {
        // Compares both fields in a null-safe way and ignores the singleton flag. Any Pair is
        // accepted, whatever its type parameters.
        if (obj instanceof Pair){
            Pair p=(Pair)obj;
            if (getFirst()!=null && p.getFirst()==null) return false;
            if (getFirst()==null && p.getFirst()!=null) return false;
            if (p.getFirst()!=null && !p.getFirst().equals(getFirst())) return false;
            if (getSecond()!=null && p.getSecond()==null) return false;
            if (getSecond()==null && p.getSecond()!=null) return false;
            if (p.getSecond()!=null && !p.getSecond().equals(getSecond())) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with a multiplier of 37. For example, a first hash of 1
        // and a null second give 37*5+1=186, then 37*186=6882.
        int hash = 5;
        hash = 37 * hash + (this.first != null ? this.first.hashCode() : 0);
        hash = 37 * hash + (this.second != null ? this.second.hashCode() : 0);
        return hash;
    }




}
