package tools.taskprocessor;

import javax.swing.JProgressBar;

import tools.console.Console;
import tools.math.interval.real.RealInterval;

/**
 * Interface for processally executable Task.
 */
public interface Task {

    /**
     * Sets a TaskListener object to receive TaskEvent objects
	 * from this Task object if desired.
     * 
     * @param tl TaskListener object to receive events.
     */
    public void setTaskListener(TaskListener tl);

    /**
     * Allows the Task object to set the progress of the loaded progress bar.
     * 
     * @param pb JProgressBar object to be set the progress of.
     * @param pin Interval that the progress bar may pass through.
     */
    public void setProgressBar(JProgressBar pb, RealInterval pin);
    
    /**
     * Sets the console to print to.
     * 
     * @param con Processally Console Object.
     */
    public void setConsole(Console con);
    
    /**
     * Sets the silent mode, hence whether the output should be put on the console.
     * Should be set from outside, not this is just request.
     * 
     * @param enabled True if silent mode enabled.
     */
    public void setSilent(boolean enabled);

    /**
     * Sets the debug mode. Hence the number of details to be printed.
     * Should be set from outside, not this is just request.
     *
     * @param enabled True if debug mode enabled.
     */
    public void setDebug(boolean enabled);

    /**
     * Starts the execution on a new thread.
     * This method finishes immediatelly but the thread keeps running until
     * Task completion.
     */
    public void start();

    /**
     * Interrupts the execution of the Task object on the spot. Can happen
	 * that some resources remain in use !!!
     */
    public void interrupt();

    /**
     * Skips the currently executed part of the Task object, but not the whole.
     * Also the skipped part's result may remain unknown.
     */
    public void skipPart();

    /**
     * Returns the task's name.
     *
     * @return Name of the task.
     */
    public String getTaskName();

    /**
     * Returns arguments as recognized by the task method.
     *
     * @return Task arguments as a command line.
     */
    public String getArguments();
    
    
}
