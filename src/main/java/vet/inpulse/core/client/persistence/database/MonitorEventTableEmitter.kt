/*
 * Each call hands the one table name MonitorEventEntity to the given emit callback.
 */
package vet.inpulse.core.client.persistence.database

private object MonitorEventTableEmitter : ((String) -> Unit) -> Unit {
    override fun invoke(emit: (String) -> Unit) {
        emit("MonitorEventEntity")
    }
}
