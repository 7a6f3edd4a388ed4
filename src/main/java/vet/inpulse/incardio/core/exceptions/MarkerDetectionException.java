/*
 * Checked exception for marker detection failures, built with a default message, a custom message,
 * or a message plus cause.
 */
package vet.inpulse.incardio.core.exceptions;

public class MarkerDetectionException extends Exception {
  public MarkerDetectionException() {
    super("Marker Detection Exception");
  }

  public MarkerDetectionException(String message) {
    super(message);
  }

  public MarkerDetectionException(String message, Throwable throwable) {
    super(message, throwable);
  }

}
