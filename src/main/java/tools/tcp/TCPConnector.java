package tools.tcp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

/**
 * Accepts connections on a port in a background thread and hands each to the listener.
 */
public class TCPConnector implements Runnable {
// background thread
private volatile Thread myThread = null;
// server port
private int port;
// block timeout
private int timeout;
// store incomming connections if set to true
private boolean storeConnections;
// list of accepted connections
private Vector connections;
// connector socket
private ServerSocket serverSocket;
// connector listener
private TCPConnectorListener cl;
// thread name
private String name;
// debug level
// default (0) - no messages
// 1 - data recive/send
// 2 - data with content
private int debug=0;

////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////
public TCPConnector(String name, int port, boolean storeConnections) {
  this.name=name;
  this.port=port;
  // Zero means accept() blocks until a client connects or the socket is closed.
  this.timeout=0;
  connections=new Vector();
  this.storeConnections=storeConnections;
  }

// destructor
protected void finalize() throws Throwable {
  stop();
  }

////////////////////////////////////////////////////
////////////////////////////////////////////////////
////////////////////////////////////////////////////
// public methods
////////////////////////////////////////////////////
// set Timeout
////////////////////////////////////////////////////
public void setTimeout(int timeout) {
  this.timeout=timeout;
  }

////////////////////////////////////////////////////
// add conenct Listener
////////////////////////////////////////////////////
public void addTCPConnectorListener(TCPConnectorListener cl) {
  this.cl=cl;
  }

////////////////////////////////////////////////////
// set debug level
////////////////////////////////////////////////////
public void setDebug(int debug) {
  this.debug=debug;
  }

////////////////////////////////////////////////////
// start() starts the receiver thread
////////////////////////////////////////////////////
public void start() {
  if (myThread==null) {
    myThread=new Thread(this,name);
    myThread.start();
    }
  }

////////////////////////////////////////////////////
// stop() stops the receiver thread
////////////////////////////////////////////////////
public void stop() {
  // Clearing the thread field first marks the stop as deliberate, so the accept failure from the
  // close below is not reported as an error.
  myThread=null;
  try {
    if (serverSocket!=null) serverSocket.close();
  } catch (IOException ex) {
    }
  int i=0;
  // Stops only stored connections; with storeConnections false this list is always empty.
  for (i=0;i<connections.size();i++) {
    TCPConnection c=(TCPConnection)connections.get(i);
    c.stop();
    }
  connections.clear();
  }

////////////////////////////////////////////////////
// check if the connector is running
////////////////////////////////////////////////////
public boolean isRunnig() {
    return myThread!=null;
  }

////////////////////////////////////////////////////
// access methods
////////////////////////////////////////////////////
public int getPort() {
    return port;
  }
  
/**
 * Returns the live list, which the accepting thread may modify at the same time.
 */
public Vector getConnections() {
    return connections;
  }

////////////////////////////////////////////////////
// infinite connection accepting loop
////////////////////////////////////////////////////
public void run() {
	Thread cThread = Thread.currentThread();
	try {
    // The server socket is opened on the accepting thread, so a bind failure arrives as
    // connectorError, not as an exception from start().
    serverSocket=new ServerSocket(port);
    Socket sin;
    while (cThread==myThread) {
      // A timed-out accept ends the loop and the thread, not just one wait.
      if (timeout>0) serverSocket.setSoTimeout(timeout);
      sin=serverSocket.accept();
      // Connections are not started here; the listener must call start() to receive data.
      TCPConnection cin=new TCPConnection(name+"_connection",sin);
      cin.setDebug(debug);
      if (storeConnections) connections.add(cin);
      if (cl!=null) {
        cl.incomingConnection(new TCPConnectorEvent(this,name+": incoming connection",cin));
        }
      }

  } catch (SocketTimeoutException te) {
    if (cl!=null) cl.connectorTimeout(new TCPConnectorEvent(this,name+": timeout",null));
  } catch (IOException e) {
    if (myThread!=null && cl!=null) cl.connectorError(new TCPConnectorEvent(this,name+" error: "+e.getMessage(),null));
    }
 if (myThread==cThread && serverSocket!=null && !serverSocket.isClosed()) try {serverSocket.close();} catch (IOException ex) {}
  // connectorClosed fires only after stop(); other exits just clear the field so start() works
  // again. A start() right after stop() may have set the field and socket for a new thread already.
  if (myThread!=cThread) {
    if (cl!=null) cl.connectorClosed(new TCPConnectorEvent(this,name+" closed.",null));
  } else {
    myThread=null;
    }
	}

////////////////////////////////////////////////////
// check if connector has a connection to the given host and port
////////////////////////////////////////////////////
public boolean hasConnectionTo(String host,int port) {
  boolean found=false;
  int i=0;
  for (i=0;i<connections.size();i++) {
    TCPConnection s=(TCPConnection)connections.get(i);
    if (s.isTarget(host,port)) {
      found=true;
      break;
      }
    }
  return found;
  }
}
