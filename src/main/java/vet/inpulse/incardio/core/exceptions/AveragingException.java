/*
 * Checked exception for averaging failures that callers must catch or declare; the no-argument
 * form supplies a default message.
 */
package vet.inpulse.incardio.core.exceptions;

public class AveragingException extends Exception {
  public AveragingException() {
    super("Averaging Exception");
  }

  public AveragingException(String message) {
    super(message);
  }

  public AveragingException(String message, Throwable throwable) {
    super(message, throwable);
  }

}
