package tools.taskprocessor;

import java.util.EventListener;

/**
 * Listens to TaskProcessorEvent messages.
 */
public interface TaskProcessorListener extends EventListener {

    /** Nothing went too bad or wrong. Task is completed. */
    public void taskCompleted(TaskProcessorEvent se);

    /** Task timed out. Counted as a failure not only as a bore. */
    public void taskTimeout(TaskProcessorEvent te);

	/** Task has a problem so that it can not continue. */
    public void taskInterrupt(TaskProcessorEvent te);

	/** Task was failed by the program but can continue doing what it was. */
    public void taskFailed(TaskProcessorEvent te);

    /** All work is nicelly done by the processor. */
    public void finished(TaskProcessorEvent te);

    /** Processing was suddenly stopped by the user. */
    public void interrupted(TaskProcessorEvent te);

}
