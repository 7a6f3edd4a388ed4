/*
 * DatabaseException subtype for an invalid database state; each constructor hands its message, its
 * cause or both to the parent unchanged.
 */
package vet.inpulse.incardio.core.exceptions.database;

public class InvalidDatabaseStateException extends DatabaseException {

  /**
   * Fixed serialization version, so serialized instances stay compatible while this value is
   * unchanged.
   */
  private static final long serialVersionUID = 1L;

  public InvalidDatabaseStateException() {
    super("Invalid Database State");
  }

  public InvalidDatabaseStateException(final String message) {
    super(message);
  }

  public InvalidDatabaseStateException(final Throwable throwable) {
    super(throwable);
  }

  public InvalidDatabaseStateException(final String message, final Throwable throwable) {
    super(message, throwable);
  }
}
