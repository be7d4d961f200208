/*
 * Callbacks a TCPConnection makes from its receiver thread: one per received message, plus one for
 * timeout, error or requested stop.
 */
package tools.tcp;

import java.util.EventListener;

public interface TCPConnectionListener extends EventListener {

public void incomingData(TCPConnectionEvent ce);

public void connectionError(TCPConnectionEvent ce);

public void connectionTimeout(TCPConnectionEvent ce);

public void connectionClosed(TCPConnectionEvent ce);

}
