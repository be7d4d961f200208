/*
 * Stand-in for matlabcontrol, which no registry serves: see MatlabProxy. Thrown when a command
 * fails; the message is the one the session gave.
 */
package matlabcontrol;

public class MatlabInvocationException extends Exception {
    public MatlabInvocationException(String message) {
        super(message);
    }
}
