/*
 * Checked network-failure exception sharing the InPulseECGSoftException base with
 * InCloudException, so one catch can cover both; the no-argument form reuses the Telemedicine
 * Exception message.
 */
package vet.inpulse.incardio.core.exceptions.incloud;

import vet.inpulse.incardio.core.exceptions.InPulseECGSoftException;

public class NetworkException extends InPulseECGSoftException {
  public NetworkException() {
    super("Telemedicine Exception");
  }

  public NetworkException(String message) {
    super(message);
  }

  public NetworkException(Throwable throwable) {
    super(throwable);
  }

  public NetworkException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
