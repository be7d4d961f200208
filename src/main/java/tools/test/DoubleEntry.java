/*
 * Wraps one double as a sparse vector entry: clone builds a new entry with the same value, and
 * toString prints the value as plain double text.
 */
package tools.test;

import tools.math.sparse.VectorEntry;

class DoubleEntry implements VectorEntry
{
    double d;

    public DoubleEntry(double d)
    {
        this.d = d;
    }

    @Override
    public DoubleEntry clone()
    {
        return new DoubleEntry(d);
    }

    @Override
    public String toString()
    {
        return ""+d;
    }

}
