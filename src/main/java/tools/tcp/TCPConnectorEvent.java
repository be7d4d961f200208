/*
 * Event sent by a TCPConnector with a text message and, for an accepted socket, the new
 * TCPConnection; the two-argument constructor and the timeout, error and close events carry null
 * there.
 */
package tools.tcp;

import java.util.EventObject;

public class TCPConnectorEvent extends EventObject {

  private String message;
  private TCPConnection connection;
  // constructor
public TCPConnectorEvent(TCPConnector source, String message){
  this(source,message,null);
  }
public TCPConnectorEvent(TCPConnector source, String message, TCPConnection connection){
  super(source);
  this.message=message;
  this.connection=connection;
  }

//access methods
public String getMessage() {
  return message;
  }

public TCPConnection getConnection() {
  return connection;
  }
}
