/*
 * Reports the tables that the record delete-status update affects by calling the supplied callback
 * once per table name, in alphabetical order.
 */
package vet.inpulse.core.client.persistence.database

// Emits the tables touched by the record delete-status update.
internal object DeleteStatusFromRecordTables : Function1<(String) -> Unit, Unit> {
  /**
   * Thirteen names are emitted, and a table left out here is not reported for this update.
   */
  override operator fun invoke(emit: (String) -> Unit): Unit {
    emit("AnestheticRecordEntity")
    emit("DrugInfusionEntity")
    emit("EcgRecordEntity")
    emit("HrvEntity")
    emit("MonitorEventEntity")
    emit("NibpRecordEntity")
    emit("NibpResultEntity")
    emit("PpgPulseEntity")
    emit("RecordDataHeaderEntity")
    emit("RecordEntity")
    emit("Spo2Entity")
    emit("StreamDataHeaderEntity")
    emit("TempEntity")
  }
}
