package tools.taskprocessor;

import java.util.EventListener;

/**
 * Listens processally when a Task is completed or is interuppted.
 */
public interface TaskListener extends EventListener {

    /**
     * Informs when the Task is completed. Only one type of completion is
     * recognized.
     * 
     * @param se TaskEvent object containing information about this event.
     */
    public void taskCompleted(final TaskEvent se);

    /**
     * Informs when the Task is interrupted beyond recovery.
     * 
     * @param se TaskEvent object containing information about this event.
     */
    public void taskInterrupt(final TaskEvent se);

    /**
     * Informs when the Task is failed.
     * 
     * @param se TaskEvent object containing information about this event.
     */
    public void taskFailed(final TaskEvent se);

    /**
     * Informs when some part of the task is skipped.
     * 
     * @param se TaskEvent object containing information about this event.
     */
    public void taskPartSkipped(final TaskEvent se);


}
