package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the establishment update.
internal object EstablishmentTables : Function1<(String) -> Unit, Unit> {
  /**
   * Both names must match tables exactly and are emitted alphabetically.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("EstablishmentEntity")
    emit("RecordEntity")
  }
}
