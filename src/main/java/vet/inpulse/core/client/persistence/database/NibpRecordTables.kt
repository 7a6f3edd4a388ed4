package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the NIBP record update.
internal object NibpRecordTables : Function1<(String) -> Unit, Unit> {
  /**
   * Only NibpRecordEntity is emitted, and the name must match exactly.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("NibpRecordEntity")
  }
}
