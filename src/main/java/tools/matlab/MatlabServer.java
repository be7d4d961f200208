package tools.matlab;

import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;

import tools.tcp.TCPData;
import tools.tcp.TCPServer;

/**
 * TCP server that runs each received command in Matlab. It replies with the serialized result, or
 * with COMMANDERROR followed by a message.
 */
public class MatlabServer extends TCPServer {
    /**
     * A successful reply never starts with this prefix: serialize output begins with a class id,
     * "(" or a blank, and a null result gives "".
     */
    public static final String COMMANDERROR = "error:";
    private MatlabIO matlab;
    private int debug;
    public static MatlabServer m;

    public MatlabServer(String name, int port, long timeout, boolean shutDownHook, int debug)
            throws MatlabConnectionException, MatlabInvocationException, MatlabException {
        super(name, port, debug);
        matlab = new MatlabIO(timeout, shutDownHook);
        this.debug = debug;
    }
   
    /**
     * Processes the thread data and returns a response
     * @param tcpd The received data
     * @return The response data
     */
    @Override
    protected TCPData process(TCPData tcpd) {
        try {
            MatlabCommand comm = MatlabCommand.deserialize(tcpd.toString());
            if (comm.isEmpty()) {
                return new TCPData(COMMANDERROR+
                "empty command found.");
            }
            if (debug>0) {
                System.err.println("Matlab command:"+comm);
            }
            MatlabReturnValue r = matlab.execute(comm);
            // An empty reply stands for no result, and deserialize turns it back into null.
            if (r==null) return new TCPData("");
            else return new TCPData(r.serialize());
        } catch (ParseException ex) {
            // Uses the exception's toString, so the reply also carries the exception class name.
            return new TCPData(COMMANDERROR+ex);
        } catch (MatlabException ex) {
            return new TCPData(COMMANDERROR+ex.getMessage());
        } catch (MatlabInvocationException ex) {
            return new TCPData(COMMANDERROR+ex.getMessage());
        }
    }
    
    /**
     * Returns true if the string is a server error string
     * @param d The input string
     * @return True if the string is a server error string
     */
    public static boolean isError(TCPData d) {
        return d.toString().startsWith(COMMANDERROR);
    }
    
    /**
     * Returns the error message or null if there is no error
     * @param d The input string
     * @return The error message or null if there is no error
     */
    public static String getErrorString(TCPData d) {
        if (isError(d))
            return d.toString().substring(COMMANDERROR.length());
        else
            return null;
    }

    @Override
    public void stop() {
        try {
            // Errors from shutdown are only printed, so the TCP server is stopped in any case.
            matlab.shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.stop();
    }

    
    
    public static void main(String[] args) {
        try {
            // An instance already held in m is reused; a new one is created only when m is null.
            if (m==null)
                m = new MatlabServer("Matlab Server", 8080, 2000, true, 0);
            m.start();
            System.out.println("Press enter to shut down the server.");
            // Blocks until a byte arrives on standard input. System.exit then ends the process
            // without calling stop() here.
            System.in.read();
            System.exit(0);
        } catch (IOException ex) {
            Logger.getLogger(MatlabServer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MatlabConnectionException ex) {
            Logger.getLogger(MatlabServer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MatlabInvocationException ex) {
            Logger.getLogger(MatlabServer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MatlabException ex) {
            Logger.getLogger(MatlabServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
