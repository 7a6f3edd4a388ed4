package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the owner delete-status update.
internal object DeleteStatusFromOwnerTables : Function1<(String) -> Unit, Unit> {
  /**
   * Both names must match tables exactly and are emitted alphabetically.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("OwnerEntity")
    emit("PatientEntity")
  }
}
