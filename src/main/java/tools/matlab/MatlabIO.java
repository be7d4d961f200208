package tools.matlab;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;
import matlabcontrol.MatlabProxyFactoryOptions;

/**
 * Owns the connection to MATLAB through matlabcontrol and runs commands on it.
 */
public class MatlabIO {
    private MatlabProxy proxy;

    /**
     * Connects to MATLAB.
     * @param timeout       milliseconds to wait for MATLAB
     * @param shutdownHook  whether MATLAB is shut down when the JVM ends
     */
    public MatlabIO(long timeout, boolean shutdownHook) throws MatlabConnectionException {
        proxy = new MatlabProxyFactory(new MatlabProxyFactoryOptions.Builder().setProxyTimeout(timeout).build()).getProxy();
        if (shutdownHook) {
            // The hook calls the synchronized shutdown, which skips a proxy already nulled by an
            // earlier call.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    shutdown();
                }
            });
        }
    }

    /**
     * Runs the command. With nargout 1 or more its first nargout values come back; otherwise
     * it runs without return values through evalc, and the text it prints comes back as a
     * String, or null if it prints nothing.
     */
    public MatlabReturnValue execute(MatlabCommand comm) throws MatlabException, MatlabInvocationException {
        if (comm.isEmpty()) throw new MatlabException("Empty command!");
        // This path skips evalc, so printed text is not captured.
        if (comm.getNargout() > 0) {
            return new MatlabReturnValue(proxy.returningEval(comm.getCommand(), comm.getNargout()));
        }
        // Quotes are doubled and newlines become char(10) so the command fits in one single-quoted
        // MATLAB string; disp('a') becomes evalc(['disp(''a'')']).
        String text = (String) proxy.returningEval("evalc(['" + comm.getCommand().replace("'", "''")
                .replace("\n", "', char(10), '") + "'])", 1)[0];
        // Output that is an empty capture comes back as null, never as an empty value.
        return text.isEmpty() ? null : new MatlabReturnValue(text);
    }

    /**
     * Ends MATLAB.
     */
    public synchronized void shutdown() {
        if (proxy != null) proxy.exit();
        proxy = null;
    }
}
