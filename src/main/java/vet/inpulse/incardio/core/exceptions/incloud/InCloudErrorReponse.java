/*
 * Error body held as plain data: with no constructor or setters here, its fields stay 0, null and
 * false unless filled from outside.
 */
package vet.inpulse.incardio.core.exceptions.incloud;

public class InCloudErrorReponse {
  /**
   * Named values of the error code; any other code has no constant here.
   */
  public static final int ESTABLISHMENT_CNPJ_ALREADY_REGISTERED = 1;
  public static final int VETERINARIAN_EMAIL_ALREADY_REGISTERED = 2;
  private int error_code;
  private String message;
  private boolean error;

  public int getErrorCode() {
    return error_code;
  }

  public String getMessage() {
    return message;
  }

  public boolean isError() {
    return error;
  }
}
