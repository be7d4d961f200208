/*
 * Pairs a received message with the connection it came from, so TCPServer can reply on that
 * connection.
 */
package tools.tcp;

public class TCPConnectionData {

  private TCPConnection conn;
  private TCPData data;

  public TCPConnectionData(TCPConnection conn, TCPData data) {
    this.conn = conn;
    this.data = data;
  }

  public TCPConnection getConn() {
    return conn;
  }

  public TCPData getData() {
    return data;
  }
}
