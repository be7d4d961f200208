/*
 * Reports a mouse action on a GraphUI: the event source is the GraphUI, and the event also keeps
 * the raw mouse event and the item selection passed in by the caller.
 */
package tools.graph.ui;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class GraphUIEvent<T extends Comparable<T>, N extends GraphUINode<T, E>, E extends GraphUIEdge<T, N>> extends EventObject {
    private static final long serialVersionUID = 1L;

    private MouseEvent me;
    /**
     * Kept as given; the constructor does not check it for null.
     */
    private GraphUIItemSelection<N, E> selectedItem;

    public GraphUIEvent(GraphUI<T, N, E> source, MouseEvent me, GraphUIItemSelection<N, E> selectedItem) {
        super(source);
        this.me = me;
        this.selectedItem = selectedItem;
    }

    public MouseEvent getMouseEvent() {
        return me;
    }

    public GraphUIItemSelection<N, E> getSelectedItem() {
        return selectedItem;
    }
}
