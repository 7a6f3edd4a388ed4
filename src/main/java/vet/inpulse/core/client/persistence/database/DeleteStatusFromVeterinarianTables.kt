package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the veterinarian delete-status update.
internal object DeleteStatusFromVeterinarianTables : Function1<(String) -> Unit, Unit> {
  /**
   * Five names, emitted alphabetically. Each must match a table exactly.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("AnestheticRecordEntity")
    emit("EcgRecordEntity")
    emit("EcgReportEntity")
    emit("RecordEntity")
    emit("VeterinarianEntity")
  }
}
