package vet.inpulse.incardio.core.exceptions.database;

/**
 * Thrown when a database operation fails; the SQLException, if any, is its cause.
 */
public class DatabaseException extends Exception {

  private static final long serialVersionUID = 1L;

  public DatabaseException() {
    super("Database failure.");
  }

  public DatabaseException(final String message) {
    super(message);
  }

  public DatabaseException(final Throwable throwable) {
    super(throwable);
  }

  public DatabaseException(final String message, final Throwable throwable) {
    super(message, throwable);
  }
}
