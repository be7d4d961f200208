/*
 * Wraps one TCP socket with a background receiver thread that reads TCPData messages and reports
 * each one, and the end of receiving, to a single TCPConnectionListener. start() launches a thread
 * that runs run(), which loops while that thread is still the one stored in myThread. stop()
 * clears myThread and closes the stream and socket, which makes a read blocked in run() fail so
 * the loop can end. send() writes on the caller's own thread, independent of the receiver. The
 * socket is either handed in already connected or opened by the second constructor with retries.
 */
package tools.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPConnection implements Runnable {

    // number of milliseconds to wait between reads
    private final int WAIT = 5;
    public final static int TIMEOUT = 100;
    /**
     * Upper bound on how many times the second constructor tries to open its socket before giving
     * up with an IOException.
     */
    private final int MAXTRY = 25;
    // background thread
    private volatile Thread myThread = null;
    // thread name
    private String name;
    // host and port used by this connection
    private String shost;
    /**
     * Target side as stored: a resolved host name in the first constructor, the string as given in
     * the second, and isTarget compares against it by exact string match.
     */
    private String thost;
    private InetAddress taddr;
    private int sport;
    private int tport;
    // read timeout
    private int timeout;
    // connection socket
    private Socket socket;
    // input stream
    private InputStream in;
    // connection listener
    private TCPConnectionListener cl;
    // debug level
    // default (0) - no messages
    // 1 - data recive/send
    // 2 - data with content
    private int debug = 0;

    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////
    // only if user adds created socket
    public TCPConnection(String name, Socket socket) {
        // Adopts a socket that is already connected, taking both endpoints from it, so isSource
        // and isTarget compare against the host names the socket reports.
        this.name = name;
        this.socket = socket;
        // InetAddress.getHostName may do a reverse name lookup, so building a connection can wait
        // on name resolution.
        shost = socket.getLocalAddress().getHostName();
        sport = socket.getLocalPort();
        taddr = socket.getInetAddress();
        thost = taddr.getHostName();
        tport = socket.getPort();
        // A timeout of 0 means run() never sets a read timeout, so each read blocks until data
        // arrives or the socket fails or is closed.
        timeout = 0;
    }

    ////////////////////////////////////////////////////
    // throws exception if socket can't be opened to 
    // the given host and port
    ////////////////////////////////////////////////////
    public TCPConnection(String name, String shos, int spor, String thos, int tpor) throws IOException {
        // Opens its own socket from the given local host and port to the target; shos is only
        // stored for isSource, while the local address actually bound is
        // InetAddress.getLocalHost().
        this.name = name;
        shost = shos;
        sport = spor;
        thost = thos;
        tport = tpor;
        // Retries while no socket exists: each failure raises tries, and the failure on try 25
        // throws, so e.g. 24 failures followed by a success return normally, while 25 failures
        // throw with "in 25 tries".
        int tries = 1;
        while (socket == null && tries <= MAXTRY) {
            try {
                taddr = InetAddress.getByName(thost);
                // The target name is resolved again on each try, and the socket binds the local
                // host address and sport; with sport 0 the system picks a free local port.
                socket = new Socket(taddr, tport, InetAddress.getLocalHost(), sport);
            } catch (IOException e) {
                if (tries == MAXTRY) {
                    throw new IOException("Failed cteating the connection " + shost + ":" + sport + "->" + thost + ":" + tport + " in " + tries + " tries.");
                }
                tries++;
            }
        }
        timeout = 0;
    }

    // destructor
    @Override
    protected void finalize() throws Throwable {
        // stop() already closes the socket; the second close here has no further effect on an
        // already closed Socket.
        stop();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////
    // set Timeout
    ////////////////////////////////////////////////////
    public void setTimeout(int timeout) {
        // Read by run() before each read, so a new value takes effect from the next read; 0 or a
        // negative value leaves the socket's own timeout unchanged.
        this.timeout = timeout;
    }

    ////////////////////////////////////////////////////
    // add conenction Listener
    ////////////////////////////////////////////////////
    public void addTCPConnectionListener(TCPConnectionListener cl) {
        // Holds one listener only; a later call replaces the earlier one, and with none set every
        // event is dropped.
        this.cl = cl;
    }

    ////////////////////////////////////////////////////
    // set debug level
    ////////////////////////////////////////////////////
    public void setDebug(int debug) {
        this.debug = debug;
    }

    ////////////////////////////////////////////////////
    // start() starts the receiver thread
    ////////////////////////////////////////////////////
    public void start() {
        if (debug != 0) {
            System.err.println(name + ": start!");
        }
        // A call while the thread is alive does nothing; run() clears myThread when it ends, which
        // allows another start().
        if (myThread == null) {
            myThread = new Thread(this, name);
            myThread.start();
        }
    }

    ////////////////////////////////////////////////////
    // stop() stops the receiver thread
    ////////////////////////////////////////////////////
    public void stop() {
        if (debug != 0) {
            System.err.println(name + ": stop!");
        }
        // Clearing myThread first tells run() that the end is requested, so the IOException caused
        // by the closes below is not reported as connectionError and connectionClosed is sent
        // instead.
        myThread = null;
        if (in != null) {
            try {
                in.close();
                in = null;
            } catch (IOException e) {
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    ////////////////////////////////////////////////////
    // check if the socket is open
    ////////////////////////////////////////////////////
    public boolean isActive() {
        // False once run() has ended, since it sets socket to null, as well as for a closed or
        // never connected socket.
        if (socket == null || !socket.isConnected() || socket.isClosed()) {
            return false;
        } else {
            return true;
        }
    }

    ////////////////////////////////////////////////////
    // infinite receiving loop
    ////////////////////////////////////////////////////
    @Override
    public void run() {
        // The thread compares itself with myThread on every pass, so stop() ends the loop at the
        // latest after the current read.
        Thread cThread = Thread.currentThread();
        try {
            while (cThread == myThread) {
                if (timeout > 0) {
                    // Set on every pass, so a timeout changed through setTimeout while running
                    // applies to the next read.
                    socket.setSoTimeout(timeout);
                }
                in = socket.getInputStream();
                // TCPData.recieve returns null for a block count of -1, and such a message is not
                // passed to the listener.
                TCPData dat = TCPData.recieve(in);
                if (cl != null && dat != null) {
                    cl.incomingData(new TCPConnectionEvent(this, name + ": data recieved", dat));
                }
                try {
                    // Pauses 5 ms between messages before the next read.
                    Thread.sleep(WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (SocketTimeoutException te) {
            // A single read timeout ends receiving for good: it is reported, the loop is left and
            // the socket is dropped below.
            if (cl != null) {
                cl.connectionTimeout(new TCPConnectionEvent(this, name + ": timeout", null));
            }
        } catch (IOException e) {
            // Errors are reported only while myThread is still set, since stop() closing the
            // socket also lands here and must not look like a failure.
            if (myThread != null && cl != null) {
                cl.connectionError(new TCPConnectionEvent(this, name + " error: " + e.getMessage()));
            }
            socket = null;
        }
        // connectionClosed is sent only when stop() cleared myThread; after a timeout or error the
        // field is cleared here instead, so start() is not blocked by a finished thread.
        if (myThread == null) {
            if (cl != null) {
                cl.connectionClosed(new TCPConnectionEvent(this, name + " closed.", null));
            }
        } else {
            myThread = null;
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
            }
        }
        // Dropping the socket makes isActive() return false and toString() report a broken
        // connection from now on.
        socket = null;
    }

    ////////////////////////////////////////////////////
    // send data to the connection
    ////////////////////////////////////////////////////
    public void send(TCPData dat) throws IOException {
        // Writes on the calling thread; with debug 1 only a notice is printed, with debug 2 or
        // more also the message text from TCPData.toString.
        OutputStream out = socket.getOutputStream();
        dat.send(out);
        if (debug != 0) {
            if (debug >= 2) {
                System.err.println(name + ": data sent: " + dat.toString());
            } else {
                System.err.println(name + ": data sent.");
            }
        }
    }

    ////////////////////////////////////////////////////
    // returns a string '[sourInfo --> targetInfo]' or 
    // '[ broken connection ]' if the underlying socket was closed
    ////////////////////////////////////////////////////
    @Override
    public String toString() {
        // socket is null after run() has ended, so only a live or never started connection prints
        // its endpoints.
        if (socket == null) {
            return "[ broken connection ]";
        } else {
            return "[" + socket.getLocalAddress().getHostName() + ":" + socket.getLocalPort()
                    + " -> " + socket.getInetAddress().getHostName() + ":" + socket.getPort() + "]";
        }
    }

    /**
     * For the first constructor this is the socket's real local port; for the second it is the
     * port that was requested.
     */
    public int getSourcePort() {
        return sport;
    }

    public boolean isSource(String host, int port)
{
  // Compares with the stored source host string exactly, without resolving either name, so an IP
  // address and its host name do not match.
  if (host.equals(shost) && port == sport) return true;
  else return false;
}


    ////////////////////////////////////////////////////
    // check if the connection ends at the given host and port
    ////////////////////////////////////////////////////
    public boolean isTarget(String host, int port) {
        // Same exact string comparison as isSource, against the target host and port as stored.
        if (host.equals(thost) && port == tport) {
            return true;
        } else {
            return false;
        }
    }

    ////////////////////////////////////////////////////
    // check if the two connections use the same socket
    ////////////////////////////////////////////////////
    public boolean equals(TCPConnection c) {
        // This takes a TCPConnection parameter and so overloads, rather than overrides,
        // Object.equals; Vector.remove and similar calls still compare connections by identity.
        if (socket.equals(c.socket)) {
            return true;
        } else {
            return false;
        }
    }
    // purpose: To display various informations from the connection's socket

    public String info() {
        // Builds a multi-line report of socket options and of both endpoints; an IOException from
        // any option getter ends the report early and appends the exception's message.
        StringBuffer out = new StringBuffer();
        InetAddress inetAddrServer;
        InetAddress inetAddrClient;
        byte[] b1;
        byte[] b2;

        try {
            // ========================================= //
            //  Let's display with have on this socket   //
            // ========================================= //

            out.append("-------------------------\n");
            out.append("Server Socket Information\n");
            out.append("-------------------------\n");
            out.append("socket         : " + socket + "\n");
            out.append("Keep Alive           : " + socket.getKeepAlive() + "\n");
            out.append("Receive Buffer Size  : " + socket.getReceiveBufferSize() + "\n");
            out.append("Send Buffer Size     : " + socket.getSendBufferSize() + "\n");
            out.append("Is Socket Bound?     : " + socket.isBound() + "\n");
            out.append("Is Socket Connected? : " + socket.isConnected() + "\n");
            out.append("Is Socket Closed?    : " + socket.isClosed() + "\n");
            out.append("So Timeout           : " + socket.getSoTimeout() + "\n");
            out.append("So Linger            : " + socket.getSoLinger() + "\n");
            out.append("TCP No Delay         : " + socket.getTcpNoDelay() + "\n");
            out.append("Traffic Class        : " + socket.getTrafficClass() + "\n");
            out.append("Socket Channel       : " + socket.getChannel() + "\n");
            out.append("Reuse Address?       : " + socket.getReuseAddress() + "\n");
            out.append("\n");

            // ============================================================= //
            // Let's display who we are connected to
            // ============================================================= //

            inetAddrServer = socket.getInetAddress();

            out.append("---------------------------\n");
            out.append("Remote (Server) Information\n");
            out.append("---------------------------\n");
            out.append("InetAddress - (Structure) : " + inetAddrServer + "\n");
            out.append("Socket Address - (Remote) : " + socket.getRemoteSocketAddress() + "\n");
            out.append("Canonical Name            : " + inetAddrServer.getCanonicalHostName() + "\n");
            out.append("Host Name                 : " + inetAddrServer.getHostName() + "\n");
            out.append("Host Address              : " + inetAddrServer.getHostAddress() + "\n");
            out.append("Port                      : " + socket.getPort() + "\n");
            out.append("RAW IP Address - (byte[]) : ");

            // getAddress gives the raw address bytes, four for IPv4 and sixteen for IPv6, printed
            // joined by dots.
            b1 = inetAddrServer.getAddress();

            for (int i = 0; i < b1.length; i++) {
                if (i > 0) {
                    out.append(".");
                }
                // Masking with 255 turns Java's signed byte into 0..255, e.g. byte -64 prints as
                // 192.
                out.append(b1[i] & 255);
            }

            out.append("\n");
            out.append("Is Loopback Address?      : " + inetAddrServer.isLoopbackAddress() + "\n");
            out.append("Is Multicast Address?     : " + inetAddrServer.isMulticastAddress() + "\n");
            out.append("\n");

            // ============================================================= //
            // Let's display the local side of the connection
            // ============================================================= //

            inetAddrClient = socket.getLocalAddress();

            out.append("--------------------------\n");
            out.append("Local (Client) Information\n");
            out.append("--------------------------\n");
            out.append("InetAddress - (Structure) : " + inetAddrClient + "\n");
            out.append("Socket Address - (Local)  : " + socket.getLocalSocketAddress() + "\n");
            out.append("Canonical Name            : " + inetAddrClient.getCanonicalHostName() + "\n");
            out.append("Host Name                 : " + inetAddrClient.getHostName() + "\n");
            out.append("Host Address              : " + inetAddrClient.getHostAddress() + "\n");
            out.append("Port                      : " + socket.getLocalPort() + "\n");
            out.append("RAW IP Address - (byte[]) : ");

            b2 = inetAddrClient.getAddress();

            for (int i = 0; i < b2.length; i++) {
                if (i > 0) {
                    out.append(".");
                }
                out.append(b2[i] & 255);
            }

            out.append("\n");
            out.append("Is Loopback Address?      : " + inetAddrClient.isLoopbackAddress() + "\n");
            out.append("Is Multicast Address?     : " + inetAddrClient.isMulticastAddress() + "\n");
            out.append("\n");
        } catch (IOException e) {
            out.append(e.getMessage());
        }

        // let's return the StringBuffer as a string
        return out.toString();
    }  // end info() method

} // end class
