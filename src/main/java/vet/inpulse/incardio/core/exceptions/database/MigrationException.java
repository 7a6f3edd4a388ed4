/*
 * Checked exception for database migration failures; it extends Exception directly rather than
 * DatabaseException, so a catch of DatabaseException does not catch it.
 */
package vet.inpulse.incardio.core.exceptions.database;

public class MigrationException extends Exception {

  private static final long serialVersionUID = 1L;

  public MigrationException() {
    super("Database migration failure.");
  }

  public MigrationException(final String message) {
    super(message);
  }

  public MigrationException(final String message, final Throwable throwable) {
    super(message, throwable);
  }

}
