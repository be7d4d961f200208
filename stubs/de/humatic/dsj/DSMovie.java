/*
 * Plain stand-in for dsj's movie graph (see DSFiltergraph): the file is not decoded.
 */
package de.humatic.dsj;

import java.beans.PropertyChangeListener;

public class DSMovie extends DSFiltergraph {
    public DSMovie(String path, int flags, PropertyChangeListener listener) {
    }
}
