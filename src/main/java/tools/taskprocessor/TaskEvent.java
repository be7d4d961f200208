/*
 * Event a Task passes to its TaskListener, holding the task as the source plus a free-text
 * message.
 */
package tools.taskprocessor;

import java.util.EventObject;

/**
 * Indicates the completion or interuption of a Task.
 */
public class TaskEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private String message;

    public TaskEvent(final Task t, final String message) {
        super(t);
        this.message = message;
    }

    public String getTaskClassName() {
        if (source != null) {
            String s = source.getClass().getName();
            int ind = s.lastIndexOf(".");
            // Cuts after the last dot, so tools.taskprocessor.TestTask gives TestTask; a name with
            // no dot stays whole.
            if (ind > 0)
                s = s.substring(ind + 1);
            return s;
        }
        return null;
    }

    public String getMessage() {
        return message;
    }

}
