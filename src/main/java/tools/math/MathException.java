package tools.math;

/**
 * Unchecked exception that carries only a message.
 */
public class MathException extends RuntimeException{
  public MathException(String message) {
    super(message);    
  }
}
