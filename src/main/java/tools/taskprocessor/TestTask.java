/*
 * Minimal Task that finishes inside start: it prints its name to standard output and immediately
 * reports completion to its listener.
 */
package tools.taskprocessor;

import javax.swing.JProgressBar;

import tools.console.Console;
import tools.math.interval.real.RealInterval;

/**
 * Simple task that displays a result and a completion message
 * after it has finished.
 */
public class TestTask implements Task {

    private String name;
    private Console con;
    private TaskListener tl;
    private boolean silent, debug;
    private JProgressBar pb;
    private RealInterval pin;

    public TestTask(String name) {
        this.name = name;
        silent = false;
        debug = false;
    }

    /**
     * Runs on the caller's thread, so under TaskProcessor the wait flag is already cleared when
     * start returns and no delay is slept.
     */
    synchronized public void start() {
        System.out.println(name + "...");
        if (tl != null)
            tl.taskCompleted(new TaskEvent(this, "TestTask completed."));
    }

    /**
     * Sends an interruption event whether or not anything is running; TaskProcessor's skip, stop
     * and timeout all end up here.
     */
    synchronized public void interrupt() {
        if (tl != null)
            tl.taskInterrupt(new TaskEvent(this, "TestTask interrupted."));
    }

    public void skipPart() {
    }

    public void setTaskListener(TaskListener tl) {
        this.tl = tl;
    }

    public void setProgressBar(JProgressBar pb, RealInterval pin) {
        this.pb = pb;
        this.pin = pin;
    }

    public void setConsole(Console con) {
        this.con = con;
    }

    public String getArguments() {
        return "";
    }

    public String getTaskName() {
        return "Test task.";
    }

    public void setSilent(boolean enabled) {
        silent = enabled;
    }

    public void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Prints only when a console is set and silent mode is off; the other output helpers follow
     * the same rule.
     */
    public void out(String s) {
        if (con != null && !silent)
            con.println(s);
    }

    public void append(String s) {
        if (con != null && !silent)
            con.append(s);
    }

    public void outerr(String s) {
        if (con != null && !silent)
            con.printerr(s);
    }

    public void appenderr(String s) {
        if (con != null && !silent)
            con.appenderr(s);
    }

}
