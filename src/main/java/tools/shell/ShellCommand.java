package tools.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import tools.MyUtils;

/**
 * The basic class represents a shell command.
 *
 */
@SuppressWarnings("unchecked")
public class ShellCommand {
	private static final String ENVDELIM = MyUtils.isUnix() ? ":" : ";";
	private ArrayList<String> cmdarray = new ArrayList<String>();
	private TreeMap<String, String> env = new TreeMap<String, String>();
	private File wdir;
	private Process proc;


	/**
	 * Constructs a representation of a shell command.
	 * @param command Command as a complete string, e.g., "ls -lahr /home"
	 * @throws ShellException
	 */
	public ShellCommand(String command) throws ShellException{
		String[] args;
		try {
			args = MyUtils.argumentParser(command, " ", "\"", "\"");
		}
		catch (Exception ex) {
			throw new ShellException("Missing \" char!");
		}
		cmdarray.addAll(Arrays.asList(args));
	}


	/**
	 * Constructs a representation of a shell command.
	 * @param comm Command, e.g., "ls"
	 * @param args Arguments, e.g., "-lahr /home"
	 */
	public ShellCommand(String comm, String[] args){
		cmdarray.add(comm);
		addArgs(args);
	}


	/**
	 * Constructs a representation of a shell command.
	 * @param comm Command, e.g., "ls"
	 * @param args Arguments, e.g., "-lahr /home"
	 * @param env Environment string, e.g., "ENV=VALUE"
	 * @throws ShellException
	 */
	public ShellCommand(String comm, String[] args, String[] env) throws ShellException{
		this(comm, args);
		addEnvironment(env);
	}


	/**
	 * Constructs a representation of a shell command.
	 * @param comm Command, e.g., "ls"
	 * @param args Arguments, e.g., "-lahr /home"
	 * @param env Environment string, e.g., "ENV=VALUE"
	 * @param wdir Working directory
	 * @throws ShellException
	 */
	public ShellCommand(String comm, String[] args, String[] env, File wdir) throws ShellException{
		this(comm, args, env);
		this.wdir = wdir;
	}

	/**
	 * Takes the given list and map as they are, without copying them.
	 */
	public ShellCommand(ArrayList<String> cmdarray, TreeMap<String, String> env, File wdir) {
		this.cmdarray = cmdarray;
		this.wdir = wdir;
		this.env = env;
	}

	public String getCommand(){
		return cmdarray.get(0);
	}
	
	public String getArg(int pos) {
		return cmdarray.get(pos);
	}
	
	/**
	 * Returns the index of the first element matching pattern, the command itself included, or -1.
	 */
	public int find(String pattern) {
		for(int i=0;i<cmdarray.size();i++) {
			if(MyUtils.stringCompare(pattern, cmdarray.get(i))) return i;
		}
		return -1;
	}
	
	public boolean contains(String s) {
		return find("*"+s+"*") != -1;
	}
	
	public void setArg(int pos, String arg) {
		cmdarray.set(pos, arg);
	}

	public final void addArgs(String[] args){
		cmdarray.addAll(Arrays.asList(args));
	}


	@SuppressWarnings("deprecation")
	public final void addEnvironment(String[] env) throws ShellException{
		if(env != null){
			try {
				MyUtils.addMap(this.env, MyUtils.toMap(env, "=", ENVDELIM), ENVDELIM);
			} catch (ParseException ex) {
				throw new ShellException(ex);
			}
		}
	}

	public void setWorkingDir(File wdir) {
		this.wdir = wdir;
	}
	
	/**
	 * Returns a new command; the environment values are copied unchanged. On Unix an empty value
	 * becomes "." so that paths stay valid.
	 */
	public ShellCommand replace(String toReplace, String value) {
		if(value.isEmpty() && MyUtils.isUnix()) value = ".";
		ArrayList<String> args2 = new ArrayList<String>();
		for(String s : cmdarray) {
			if(s != null)
				s = s.replace(toReplace, value);
			args2.add(s);
		}
		TreeMap<String,String> env2 = new TreeMap<String,String>();
		for(String key : env.keySet()) {
			String value2 = env.get(key);
			// Concatenation turns null keys or values into the text "null".
			env2.put(""+key, ""+value2);
		}
		File wdir2 = wdir==null ? null : new File(wdir.getPath().replace(toReplace, value));
		return new ShellCommand(args2, env2, wdir2);
	}
	
	/**
	 * Passes env to MyUtils.addMap with the path delimiter rather than putting it into the
	 * environment directly.
	 */
	public Process startProcess() throws IOException, IllegalArgumentException {
		if(cmdarray.get(0) == null){
			throw new IOException("Malformed shell command!");
		}
		ProcessBuilder pb = new ProcessBuilder(cmdarray);
		if(env != null && !env.isEmpty()){
			MyUtils.addMap(pb.environment(), env, ENVDELIM);
		}
		if(wdir != null){
			pb.directory(wdir);
		}
		return pb.start();
	}

	
	/**
	 * Drops null and empty arguments, but always keeps element 0.
	 */
	private void trim() {
		ArrayList<String> cmdarray2 = new ArrayList<String>();
		cmdarray2.add(cmdarray.get(0));
		for(int i=1;i<cmdarray.size();i++) {
			String s = cmdarray.get(i);
			if(s != null && !s.isEmpty()) {
				cmdarray2.add(s);
			}
		}
		cmdarray = cmdarray2;
	}

	/**
	 * Executes a shell command.
	 * @return Returns the output, error output and exit code of the shell command.
	 * @throws ShellException
	 * @throws InterruptedException
	 */
	public synchronized ShellCommandResult execute() throws ShellException, InterruptedException {
		trim();
		try{
			proc = startProcess();
		}
		catch (Exception ex){
			throw new ShellException(ex);
		}
		if(proc == null){
			throw new InterruptedException();
		}

		InputStream in = proc.getInputStream();
		InputStream err = proc.getErrorStream();
		StreamGobbler bufin = new StreamGobbler(in);
		StreamGobbler buferr = new StreamGobbler(err);

		bufin.start();
		buferr.start();
		int exitVal = proc.waitFor();
		if(proc != null){
			return new ShellCommandResult(bufin.getOutput(), buferr.getOutput(), exitVal);
		}
		throw new InterruptedException();
	}


	/**
	 * Does not kill the process; execute() only finds out after waitFor returns.
	 */
	public void stopExecution(){
		proc = null;
	}


	/**
	 * Class that builds a <code>String</code> from a process <code>InputSteam</code>.
	 *
	 */
	class StreamGobbler extends Thread {
		private InputStream is;
		private StringBuffer outb;

		StreamGobbler(InputStream is) {
			this.is = is;
			this.outb = new StringBuffer();
		}

		public void run() {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					outb.append(line).append("\n");
				}
			} catch (IOException ioe) {
			}
			try {
				is.close();
			} catch(Exception ex) { }
		}


		/**
		 * Polls until the reader thread ends, so the full output is returned.
		 */
		public synchronized String getOutput() {
			while(isAlive()) {
				try {
					wait(10);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			return outb.toString();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String toString() {
		trim();
		String s = "Command ("+(cmdarray.size()-1)+" args): <";
		for(String comm : cmdarray){
			s += comm + " ";
		}
		// Drops the trailing space. The environment part below drops the trailing delimiter and
		// space.
		s = s.substring(0, s.length()-1)+">";
		if(env != null && env.size() > 0){
			s += "Environment variables ("+env.size()+"): <";
			for(String key : env.keySet()){
				s += key+"="+env.get(key)+ENVDELIM+" ";
			}
			s = s.substring(0, s.length()-2) +">";
		}
		if(wdir != null){
			s += ", Working directory="+wdir.getPath();
		}
		return s;
	}
}
