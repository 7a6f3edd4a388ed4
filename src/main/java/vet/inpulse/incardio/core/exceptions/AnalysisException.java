/*
 * Unchecked exception for analysis failures, so callers need not declare it; the no-argument form
 * uses a fixed default message.
 */
package vet.inpulse.incardio.core.exceptions;

public class AnalysisException extends RuntimeException {
  public AnalysisException() {
    super("Analysis Exception");
  }

  public AnalysisException(String message) {
    super(message);
  }

  public AnalysisException(String message, Throwable throwable) {
    super(message, throwable);
  }

}
