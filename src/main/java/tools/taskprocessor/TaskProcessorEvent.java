/*
 * Event a TaskProcessor sends its TaskProcessorListener, with the processor as the source and the
 * task concerned, which is null when a run ends before any task was taken.
 */
package tools.taskprocessor;

import java.util.EventObject;

/**
 * This notifies a listener that whatever Task has finished or timed out or anything.
 */
public class TaskProcessorEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private Task task;
    private String message;
    

    public TaskProcessorEvent(final TaskProcessor tp, final Task task,  final String message) {
        super(tp);
        this.task = task;
        this.message = message;
    }

    public Task getTask() {
        return task;
    }

    public String getTaskClassName() {
        // Returns the task's class name without its package, or null when no task is attached.
        if (task != null) {
            String s = task.getClass().getName();
            int ind = s.lastIndexOf(".");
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
