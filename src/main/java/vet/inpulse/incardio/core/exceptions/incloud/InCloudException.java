/*
 * Checked exception for InCloud request failures that can carry a status code and the raw server
 * response besides the message.
 */
package vet.inpulse.incardio.core.exceptions.incloud;

import vet.inpulse.incardio.core.exceptions.InPulseECGSoftException;

public class InCloudException extends InPulseECGSoftException {
  /**
   * Stays -1 when a constructor without a status code is used, so -1 means no code was given.
   */
  private int statusCode = -1;
  private String serverResponse;

  public InCloudException() {
    super("Telemedicine Exception");
  }

  public InCloudException(String message) {
    super(message);
  }

  /**
   * Routes to the five-argument constructor with a null response and cause; the message then shows
   * the response as the text null.
   */
  public InCloudException(String message, int statusCode, String request){
    this(message, statusCode, request, null,null);
  }

  public InCloudException(String message, int statusCode, String request, String serverResponse) {
    this(message, statusCode, request, serverResponse, null);
  }

  public InCloudException(String message, int statusCode, String request, String serverResponse, Throwable cause) {
    // Builds a multi-line message, e.g. message Timeout, code 500, request GET /x and response
    // null give the lines Timeout, code 500, request:, GET /x, response:, null.
    super(message + "\ncode " + statusCode + "\nrequest:\n" + request + "\nresponse:\n" + serverResponse, cause);
    this.statusCode = statusCode;
    this.serverResponse = serverResponse;
  }

  public InCloudException(Throwable throwable) {
    super(throwable);
  }

  public InCloudException(String message, Throwable throwable) {
    super(message, throwable);
  }

  public int getStatusCode(){
    return statusCode;
  }

  public String getServerResponse(){
    return serverResponse;
  }

}
