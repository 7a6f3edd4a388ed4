package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the establishment delete-status update.
internal object DeleteStatusFromEstablishmentTables : Function1<(String) -> Unit, Unit> {
  /**
   * Names must match table names exactly and are emitted alphabetically.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("EstablishmentEntity")
    emit("RecordEntity")
  }
}
