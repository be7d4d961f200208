package tools.matlab;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.text.ParseException;

import tools.tcp.TCPCommunicator;
import tools.tcp.TCPData;

/**
 * Sends MATLAB commands to a MatlabServer, one connection per command.
 */
public class MatlabClient {
    private String name;
    private String host;
    private int port;
    private int timeout;

    /**
     * @param timeout milliseconds to wait for a reply
     */
    public MatlabClient(String name, String host, int port, int timeout) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * Runs the command on the server.
     * @return the values, or null if the command returned nothing
     * @throws MatlabException if the server could not be reached or MATLAB reported an error
     */
    public MatlabReturnValue execute(MatlabCommand comm) throws MatlabException {
        TCPCommunicator tc = null;
        // a server just started may not listen yet: a refused connection is tried again within the timeout
        for (long end = System.currentTimeMillis() + timeout; tc == null;) {
            try {
                tc = new TCPCommunicator(name, InetAddress.getByName(host), port, new TCPData(comm.serialize()), timeout);
            } catch (IOException ex) {
                // Only a refused connection before the deadline is retried. Every other I/O error
                // fails at once.
                if (!(ex instanceof ConnectException) || System.currentTimeMillis() > end) {
                    throw new MatlabException("No connection to " + host + ":" + port + ": " + ex.getMessage());
                }
                try {
                    // An interrupt only shortens the pause; attempts go on until the deadline.
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                }
            }
        }
        if (!tc.isSuccess()) {
            throw new MatlabException(tc.getErrorString() == null ? "No reply from the server!" : tc.getErrorString());
        }
        // An error reply is reported as a MatlabException and never parsed as values.
        if (MatlabServer.isError(tc.getReply())) throw new MatlabException(MatlabServer.getErrorString(tc.getReply()));
        try {
            // The server's reply is read as text. A reply that carries no values gives null.
            return MatlabReturnValue.deserialize(tc.getReply().toString());
        } catch (ParseException ex) {
            throw new MatlabException("Invalid reply: " + ex.getMessage());
        }
    }
}
