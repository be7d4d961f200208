/*
 * Event sent by a TCPConnection, carrying a text message and, for incoming data only, the received
 * TCPData; the two-argument constructor leaves data null.
 */
package tools.tcp;

import java.util.EventObject;

public class TCPConnectionEvent extends EventObject {

  private String message;
  private TCPData data;
  // constructor
public TCPConnectionEvent(TCPConnection source, String message){
  this(source,message,null);
  }
public TCPConnectionEvent(TCPConnection source, String message, TCPData data){
  super(source);
  this.message=message;
  this.data=data;
  }

//access methods
public String getMessage() {
  return message;
  }

public TCPData getData() {
  return data;
  }
}
