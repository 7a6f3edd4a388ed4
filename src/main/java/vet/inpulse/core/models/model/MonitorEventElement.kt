package vet.inpulse.core.models.model

import java.util.UUID

/**
 * A monitor-labeled event which happened during data acquisition.
 */
data class MonitorEventElement(
    override val timestamp: Long,
    val eventDescription: String?,
    val eventType: MonitorEventType,
    val id: UUID? = null,
) : RecordDataElement() {

    /**
     * Identifies this element as a monitor event among the record data types.
     */
    override fun type(): RecordDataType = RecordDataType.MONITOR_EVENT
}
