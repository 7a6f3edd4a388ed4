package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the ECG report update.
internal object EcgReportTables : Function1<(String) -> Unit, Unit> {
  /**
   * Only the report table is emitted, and its name must match exactly.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("EcgReportEntity")
  }
}
