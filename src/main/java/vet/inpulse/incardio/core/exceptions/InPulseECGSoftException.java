/*
 * Checked base exception that InCloudException and NetworkException extend; constructors take a
 * default message, a message, a cause, or a message plus cause, and each passes them straight to
 * Exception.
 */
package vet.inpulse.incardio.core.exceptions;

public class InPulseECGSoftException extends Exception {
  public InPulseECGSoftException() {
    super("InPulseECGSoft Exception");
  }

  public InPulseECGSoftException(String message) {
    super(message);
  }

  public InPulseECGSoftException(Throwable throwable) {
    super(throwable);
  }

  public InPulseECGSoftException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
