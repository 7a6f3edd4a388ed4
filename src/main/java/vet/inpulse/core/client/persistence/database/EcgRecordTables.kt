package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the ECG record update.
internal object EcgRecordTables : Function1<(String) -> Unit, Unit> {
  /**
   * EcgReportEntity is emitted alongside EcgRecordEntity, and both names must match tables
   * exactly.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("EcgRecordEntity")
    emit("EcgReportEntity")
  }
}
