/*
 * Stand-in for matlabcontrol, which no registry serves: see MatlabProxy. Thrown when no
 * session can be started or reached.
 */
package matlabcontrol;

public class MatlabConnectionException extends Exception {
    public MatlabConnectionException(String message) {
        super(message);
    }
}
