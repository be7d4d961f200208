package tools.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Opens a connection, sends one request and blocks inside the constructor until a reply, an error,
 * a close or the hard timeout ends the wait.
 */
public class TCPCommunicator {

    // reply to the command
    private TCPData reply;

    // considered as success if a reply was received
    public boolean isSuccess() {
        return reply != null;
    }

    public TCPData getReply() {
        return reply;
    }

    //error string if not success
    private String errorString;

    public String getErrorString() {
        return errorString;
    }

    // to wait for reply
    private volatile boolean isBlocked = true;

    private Timer timer;
    String name;

    // constructor
    public TCPCommunicator(String name, InetAddress serverIP, int port, TCPData sendData, long timeout) throws IOException {
        this.name = name;
        reply = null;
        errorString = null;
        // create connection
        TCPConnection connection = new TCPConnection(name + "_connection", new Socket(serverIP, port));
        // add listener for reply
        connection.addTCPConnectionListener(new TCPConnectionListener() {
            @Override
            public synchronized void incomingData(TCPConnectionEvent ce) {
                // The first reply ends the wait, and the connection is closed after it.
                reply = ce.getData();
                unblock();
            }

            @Override
            public void connectionError(TCPConnectionEvent ce) {
                // the server may close the connection right after its reply, which keeps it
                if (reply == null) {
                    errorString = "Connection error:" + ce.getMessage();
                }
                unblock();
            }

            @Override
            public void connectionTimeout(TCPConnectionEvent ce) {
                errorString = "Connection timed out!";
                reply = null;
                unblock();
            }

            @Override
            public void connectionClosed(TCPConnectionEvent ce) {
                // A close without data leaves reply null and errorString null, so isSuccess() is
                // false with no message.
                unblock();
            }
        });
        // start connection
        connection.start();
        // send data
        connection.send(sendData);


        // A timeout of zero or less means no hard timeout, so the wait lasts until the connection
        // reports something.
        if (timeout > 0) {
            //create a timeout
            timer = new Timer();
            //schedule timeout,
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    errorString = "Hard timeout";
                    unblock();
                }
            }, timeout);
        }
        // block until reply or error
        while (isBlocked) // may wake up accidentally
        {
            try {
                synchronized (this) {
                    // recheck under the lock so a notify is not missed
                    if (isBlocked) {
                        wait();
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        connection.stop();
    }

    /**
     * Clears the flag and notifies under the same lock the waiter rechecks under, so a notify
     * cannot slip in between check and wait.
     */
    private synchronized void unblock() {
        isBlocked = false;
        if (timer != null) {
            timer.cancel();
        }
        this.notifyAll();
    }
}
