package tools.taskprocessor;

/**
 * This class waits until a certain condition is met.
 * In order to decide wether it is enough to stop the waiting, the
 * Waiter class calls the method breakConditionMet() after each delay.
 * 
 */
abstract public class Waiter implements Runnable {

    /*----------------------------------------------------------------
     * Class Fields
     *----------------------------------------------------------------*/

    /** Waiting thread; it keeps running while it is the current one. */
    private volatile Thread myThread = null;
    /** Delay between each break condition checkup. */
    private long delay = 50;

    /*----------------------------------------------------------------
     * Method to be implemented by a derivate Waiter
     *----------------------------------------------------------------*/

    /**
     * Just tells the Waiter wether the waiting thread should be
     * finished now. Called after every delay.
     * Waiter thread will stop if true is returned !
     *
     * @return True if the waiting thread should finish.
     */
    abstract protected boolean breakConditionMet();

    /*----------------------------------------------------------------
     * Constructors
     *----------------------------------------------------------------*/

    /**
     * Creates a waiter with the default delay.
     */
    public Waiter() {
    }

    /*----------------------------------------------------------------
     * Getters/Setters
     *----------------------------------------------------------------*/

    /**
     * Sets the delay time after which it tries to break the loop
     * in the derivate class.
     * 
     * @param delay Delay in milliseconds.
     */
    public void setDelay( long delay ) {
        // Not synchronized; a change is picked up at the next sleep of the waiting thread.
        this.delay = delay;
    }

    /*----------------------------------------------------------------
     * Public Methods
     *----------------------------------------------------------------*/

    /**
     * Starts waiting for the condition to become true.
     */
    synchronized public void waitForCondition() {

        // if thread was not working before then let it start up
        if (myThread == null) {

            // Only one waiting thread at a time. Once a wait ends by its condition the field still
            // holds that thread, so waitForCondition starts nothing new.
            myThread = new Thread(this);

            // let it work now
            myThread.start();

        }

    }

    /**
     * Stops the waiting on the condition.
     * This will effectively finish the thread which waits for the condition
     * to become true.
     */
    synchronized public void stopWaiting() {
        // stop processing
        myThread = null;
    }

    /*----------------------------------------------------------------
     * The Thread of the Waiter
     *----------------------------------------------------------------*/

    /**
     * Starts waiting for the break condition or for any interruption.
     */
    public void run() {
        
        // The loop ends when this thread is no longer the current one, through stopWaiting or an
        // interrupt.
        Thread cThread = Thread.currentThread();

        // Sleeps before the first check, so the condition is never tested at once. Because of
        // short-circuiting, once the thread is stopped the condition is not checked again.
        do {

            // wait for the condition to be met
            try {

                // go and sleep quietly
                Thread.sleep(delay);

            } catch (InterruptedException ex) {
                // interrupt requested, exit without doing anything
                myThread = null;
            }

        // let this thread work
        } while ( cThread == myThread && !breakConditionMet() );

    }

}
