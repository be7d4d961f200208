/*
 * Plain stand-in for dsj's helpers (see DSFiltergraph).
 */
package de.humatic.dsj;

import java.beans.PropertyChangeEvent;

public class DSJUtils {
    /**
     * The event type a graph event carries as its new value, or -1.
     */
    public static int getEventType(PropertyChangeEvent pe) {
        return pe.getNewValue() instanceof Integer ? (Integer) pe.getNewValue() : -1;
    }
}
