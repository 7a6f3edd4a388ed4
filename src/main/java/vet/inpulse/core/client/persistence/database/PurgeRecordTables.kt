/*
 * Passes the names of the thirteen tables touched by the purge statement to the callback, in
 * alphabetical order, one call per name. Adding a table to the purge needs a matching emit here,
 * or that table is left out of what the callback receives.
 */
package vet.inpulse.core.client.persistence.database

// Emits the tables affected by the statement
private object PurgeRecordTables : Function1<(kotlin.String) -> kotlin.Unit, kotlin.Unit> {
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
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
