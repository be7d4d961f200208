package tools.matlab;

/**
 * A failed MATLAB command, or a reply that could not be read.
 */
public class MatlabException extends Exception {
    /**
     * Only a message is kept; no cause is attached.
     */
    public MatlabException(String message) {
        super(message);
    }
}
