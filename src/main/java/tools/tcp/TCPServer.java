/*
 * Abstract request-reply server: a TCPConnector accepts sockets and calls incomingConnection,
 * which registers this server as the listener of each new TCPConnection and starts it. Receiver
 * threads queue each message with its connection in connectionData. The server's own thread polls
 * that queue every 5 ms, passes each message to process(), sends the result back, then removes and
 * stops the connection, so each connection is served for one request. stop() ends the polling
 * thread, the connector and all open connections. Subclasses supply only process().
 */
package tools.tcp;

import java.util.Vector;

public abstract class TCPServer implements Runnable,TCPConnectorListener,TCPConnectionListener {

//background thread
private volatile Thread myThread = null;
// number of milliseconds to wait between checks for received data
private final int WAIT = 5;
// TCPConnector
private TCPConnector connector;
// list of accepted connections
private Vector connections;
// received data from connections vector
private Vector connectionData;
// ServerName
private String name;
// debug level
// default (0) - no messages
// 1 - data recive/send
// 2 - data with content
private int debug=0;

////////////////////////////////////////////////////
// constructor
////////////////////////////////////////////////////
public TCPServer(String name,int port,int debug) {
  this.name=name;
  connections=new Vector();
  connectionData=new Vector();
  // The connector is told not to keep its own list, since this server tracks connections itself
  // through the listener callbacks.
  connector=new TCPConnector(name+"_connector",port,false);
  connector.addTCPConnectorListener(this);
  this.debug=debug;
  if (debug!=0) System.err.println(name+" created at the port: "+port);
  }

// destructor
protected void finalize() throws Throwable {
  stop();
  connector=null;
  }

////////////////////////////////////////////////////
////////////////////////////////////////////////////
////////////////////////////////////////////////////
// public methods
////////////////////////////////////////////////////
// accessors
////////////////////////////////////////////////////
public String getName() {
return name;
}
public boolean isRunning() {
  return myThread!=null; 
  }

////////////////////////////////////////////////////
// set debug level
////////////////////////////////////////////////////
public void setDebug(int debug) {
  this.debug=debug;
  }
  
////////////////////////////////////////////////////
// start Server
////////////////////////////////////////////////////
public void start() {
  // Guarded by myThread, so a second call while running does nothing; the polling thread is
  // started before the connector, so queued data has a consumer.
  if (!isRunning()) {
    myThread=new Thread(this,name+":PacketReceiver on Port:" + connector.getPort());
    connector.setDebug(debug);
    myThread.start();
    connector.start();
    if (debug!=0) System.err.println(name+" started.");
    }
  }

///////////////////////////////////////////////////
// stop Server
////////////////////////////////////////////////////
public void stop() {
  // The polling loop sees the cleared field and ends after its current pass.
  myThread=null;
  connector.stop();
  // a copy, since each stopped connection removes itself from the list on its own thread
  for (Object c : connections.toArray()) ((TCPConnection)c).stop();
  connections.clear();
  if (debug!=0) System.err.println(name+" stopped.");
  }

////////////////////////////////////////////////////
// get port
////////////////////////////////////////////////////
public int getPort() {
return connector.getPort();
}

////////////////////////////////////////////////////
// run
////////////////////////////////////////////////////
public void run() {
	Thread cThread = Thread.currentThread();
	while (cThread==myThread) {
    // process pending requests
    int i=0;
    // The queue is filled from receiver threads while this loop runs; entries added during a pass
    // are picked up in the same pass or the next.
    for (i=0;i<connectionData.size();i++) {
      TCPConnectionData data=(TCPConnectionData)connectionData.get(i);
      TCPConnection conn=data.getConn();
      TCPData dat=data.getData();
      try {
        // Any exception from process() or send(), including a null reply, is printed and the
        // connection is still removed and stopped below.
        TCPData reply=process(dat);
        conn.send(reply);
      } catch (Exception ex) {
        ex.printStackTrace();
        }
      // remove from  connection data vector
      connectionData.remove(i--);
      // remove from the connection vector
      connections.remove(conn);
      // Stopping right after the reply means one request per connection; the connectionClosed
      // event this causes removes the connection from the list again, with no further effect.
      conn.stop();
      }
    try {
      Thread.sleep(WAIT);
    } catch (InterruptedException e) {
      e.printStackTrace();
      }
    }
  }

////////////////////////////////////////////////////
// incoming connection
////////////////////////////////////////////////////
public void incomingConnection(TCPConnectorEvent ce) {
  TCPConnection conn=ce.getConnection();
  // Listed before start(), so a closing or error event from the new thread finds it in the list.
  connections.add(conn);
  conn.addTCPConnectionListener(this);
  conn.start();
  if (debug!=0)
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// connector error
////////////////////////////////////////////////////
public void connectorError(TCPConnectorEvent ce) {
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// connector's server timeout
////////////////////////////////////////////////////
public void connectorTimeout(TCPConnectorEvent ce) {
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// connector is closed
////////////////////////////////////////////////////
public void connectorClosed(TCPConnectorEvent ce) {
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// incoming data from the connections
////////////////////////////////////////////////////
public void incomingData(TCPConnectionEvent ce) {
  // The event's source is always a TCPConnection, as both TCPConnectionEvent constructors take
  // one.
  TCPConnectionData dat=new TCPConnectionData((TCPConnection)ce.getSource(),ce.getData());
  connectionData.add(dat);
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// connection error
////////////////////////////////////////////////////
public void connectionError(TCPConnectionEvent ce) {
  // The receiver loop has already ended when this arrives, so removing the entry is enough.
  connections.remove(ce.getSource());
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// connection's server timeout
////////////////////////////////////////////////////
public void connectionTimeout(TCPConnectionEvent ce) {
  // Only logged: the receiver loop has already ended, and the connection stays in the list until
  // stop() or a queued reply stops it.
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// connection is closed
////////////////////////////////////////////////////
public void connectionClosed(TCPConnectionEvent ce) {
  // Sent after the connection's stop(), whether called by the polling loop or by this server's
  // stop().
  connections.remove(ce.getSource());
  if (debug!=0) 
    System.err.println(ce.getMessage());
  }

////////////////////////////////////////////////////
// overridden by subclasses
////////////////////////////////////////////////////
protected abstract TCPData process(TCPData data);

}
