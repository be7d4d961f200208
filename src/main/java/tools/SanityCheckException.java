package tools;

/**This exception is thrown when a sanity check test has been failed - e.g. when one is certain than an input to a method <b>must be</b> in a certain sane state, but actually it is not.
 * This exception indicates a severe error.
 */
public class SanityCheckException extends RuntimeException {
    public SanityCheckException(String message) {
        // The message is passed unchanged to RuntimeException, so callers need not declare or
        // catch this unchecked exception.
        super(message);
    }
}
