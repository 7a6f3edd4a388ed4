/*
 * DatabaseException subtype whose constructors forward a default message, a message, a cause, or a
 * message plus cause to the parent, so callers can catch it as any DatabaseException.
 */
package vet.inpulse.incardio.core.exceptions.database;

public class ReportWithoutAnalistException extends DatabaseException {

  public ReportWithoutAnalistException() {
    super("Report withou analist.");
  }

  public ReportWithoutAnalistException(final String message) {
    super(message);
  }

  public ReportWithoutAnalistException(final Throwable throwable) {
    super(throwable);
  }

  public ReportWithoutAnalistException(final String message, final Throwable throwable) {
    super(message, throwable);
  }
}
