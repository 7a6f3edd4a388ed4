/*
 * Builds a MonitorEventEntity from five already-decoded column values, matching the mapper
 * parameter that MonitorEventRowMapper expects.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.MonitorEventType

/**
 * Default mapper building a MonitorEventEntity from the loaded columns.
 */
private object MonitorEventEntityFactory : (UUID, String?, Long,
                                            MonitorEventType?, UUID) -> MonitorEventEntity
{
    override fun invoke(
        id: UUID,
        eventDescription: String?,
        timestamp: Long,
        eventType: MonitorEventType?,
        recordId: UUID
    ): MonitorEventEntity
    {
        // Named arguments keep id and recordId, both UUIDs, from being swapped if either parameter
        // list is reordered.
        return MonitorEventEntity(
            id = id,
            eventDescription = eventDescription,
            timestamp = timestamp,
            eventType = eventType,
            recordId = recordId
        )
    }
}
