/*
 * Callbacks from a TCPConnector's accept thread: one per accepted socket, plus one each for
 * timeout, error and requested close.
 */
package tools.tcp;

import java.util.EventListener;

public interface TCPConnectorListener extends EventListener {

public void incomingConnection(TCPConnectorEvent ce);

public void connectorError(TCPConnectorEvent ce);

public void connectorTimeout(TCPConnectorEvent ce);

public void connectorClosed(TCPConnectorEvent ce);

}
