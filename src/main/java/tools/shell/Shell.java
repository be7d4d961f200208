package tools.shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Shell can work sequentially or until timeout is reached.
 *
 */
public class Shell implements Runnable {
	private volatile Thread myThread =  null;
	private long delay = 50;
	private long timeout = -1;
	private ArrayList<ShellCommand> commands = new ArrayList<ShellCommand>();
	private ShellListener sl;
	private ShellCommand comm;
	private Timer t;
	private Process proc;

	public Shell(){
	}


	/**
	 * Adds the given command to the commands buffer.
	 */
	public void exec(ShellCommand comm){
		commands.add(comm);
	}


	/**
	 * Adds a listener to the Shell.
	 */
	public void addShellListener(ShellListener sl){
		// Replaces any earlier listener; only one is kept.
		this.sl = sl;
	}


	/**
	 * Sets the timeout of the shell. The shell commands are executed only (sequential)
	 * until timeout is reached.
	 * @param timeout Timeout in seconds
	 */
	public void setTimeout(long timeout){
		this.timeout = timeout;
	}


	/**
	 * Starts the execution of commands.
	 */
	public synchronized void start(){
		if(myThread == null){
			myThread = new Thread(this);
			myThread.start();
			if(timeout > 0){
				TimerTask tt = new TimerTask(){
					public void run() {
						timeout();
					}
				};
				t = new Timer();
				t.schedule(tt, timeout*1000);

			}
		}
	}


	/**
	 * Notification of timeout, if not shell listener attached, only stop the timer.
	 */
	private synchronized void timeout(){
		if(myThread != null && sl != null){
			sl.shellTimeout(new ShellEvent(this, null, "Timeout reached!"));
		}
		stop();
	}


	/**
	 * Stops all execution.
	 */
	public synchronized void stop(){
		if(t != null){
			t.cancel();
			t = null;
		}
		myThread = null;
		if(proc != null){
			proc.destroy();
		}
		if(sl != null){
			sl.shellClosed(new ShellEvent(this, comm, "Shell closed."));
		}
	}


	/**
	 * Runs until stop() clears myThread or another start() replaces it; each pass takes at most
	 * one queued command.
	 */
	public void run(){
		Thread cThread = Thread.currentThread();
		while(cThread == myThread){
			try{
				if(commands.size() > 0){
					StringBuilder output = new StringBuilder();
					StringBuilder error = new StringBuilder();
					comm = commands.remove(0);
					proc = comm.startProcess();
					// Stderr is gathered on its own thread while stdout is read here, so a process
					// that fills either pipe can't block.
					ShellCommand.StreamGobbler errGobbler = comm.new StreamGobbler(proc.getErrorStream());
					errGobbler.start();
					BufferedReader buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					String out;
					while((out = buf.readLine()) != null){
						output.append(out).append("\n");
					}
					error.append(errGobbler.getOutput());
					// After stop(), the process has already been destroyed, so waiting and
					// reporting are skipped.
					if(myThread != null){
						proc.waitFor();
					}
					if(myThread != null && sl != null){
						// Any stderr output at all counts as failure, whatever the exit code.
						if(error.length() > 0){
							sl.commandExceutionFailed(new ShellEvent(this, comm, error.toString()));
						}
						else{
							sl.commandExecuted(new ShellEvent(this, comm, output.toString()));
						}
					}
				}
				// With any timeout set, including 0, the shell stops once its queue is done.
				if(timeout >= 0 && commands.isEmpty()){
					stop();
				}
				if(myThread != null){
					Thread.sleep(delay);
				}
			}
			catch(InterruptedException e){
				if(sl != null){
					sl.shellInterrupted(new ShellEvent(this, comm, e.getMessage()));
				}
			}
			catch(Exception e){
				if(sl != null && myThread != null){
					sl.commandExceutionFailed(new ShellEvent(this, comm, e.getMessage()));
				}
			}
		}
	}
}
