package tools.math.sparse;

/**
 * Interface for vector entries.
 */
public interface VectorEntry extends Cloneable{
    /**
     * clone is made public so that callers can copy entries handed out by get.
     */
    VectorEntry clone();
}
