package tools.matlab;

import javax.swing.JProgressBar;

import tools.console.Console;
import tools.math.interval.real.RealInterval;
import tools.taskprocessor.Task;
import tools.taskprocessor.TaskEvent;
import tools.taskprocessor.TaskListener;

/**
 * Task that does no work of its own: start prints the name and reports completion at once.
 */
public class MatlabTask implements Task {
    private String name;
    private Console con;      // log console
    private TaskListener tl;
    private boolean silent;   // whether output from processing is generated or not
    private boolean debug;    // sets detailed output
    private JProgressBar pb;  // progress bar
    private RealInterval pin; // progress bar interval
    
    public MatlabTask(String name) {
        this.name       = name;
        silent          = false;
        debug           = false;
    }
    
    @Override
    public synchronized void start() {
        System.out.println(name+"...");
        // The listener is optional. Without one, start only prints and interrupt does nothing.
        if (tl!=null) tl.taskCompleted(new TaskEvent(this, "TestTask completed."));
    }
    
    @Override
    public synchronized void interrupt() {
        if (tl!=null) tl.taskInterrupt((new TaskEvent(this, "TestTask interrupted.")));
    }
    
    @Override
    public void setTaskListener(TaskListener tl) {
        this.tl = tl;
    }
    
    
    @Override
    public void setProgressBar(JProgressBar pb, RealInterval pin) {
        this.pb         = pb;
        this.pin        = pin;
    }
    
    @Override
    public void setConsole(Console con) {
        this.con        = con;
    }
    
    @Override
    public String getArguments() {
        return "";
    }
    
    @Override
    public String getTaskName() {
        // The returned name is fixed and does not depend on the name given to the constructor.
        return "Test task.";
    }
    
    /**
     * Sets whether text output from this method is performed.
     * @param enabled   Disables or enables text output.
     */
    @Override
    public void setSilent(boolean enabled) {
        silent          = enabled;
    }

    /* Gives task ability to have detailed output. */
    @Override
    public void setDebug(boolean enabled) {
        debug           = enabled;
    }

    @Override
    public void skipPart() {
        // this method does not need to be implemented
    }

    
    /**
     * Prints a line to the console if set and silent flag is not set.
     * @param s     The string to print.
     */
    public void out(String s) {
        // Output goes only to a set console and is dropped while silent. The debug flag is not
        // consulted here.
        if (con!=null&&!silent) con.println(s);
    }

    public void append(String s) {
        if (con!=null&&!silent) con.append(s);
    }

    public void outerr(String s) {
        if (con!=null&&!silent) con.printerr(s);
    }
    
    public void appenderr(String s) {
        if (con!=null&&!silent) con.appenderr(s);
    }
}
