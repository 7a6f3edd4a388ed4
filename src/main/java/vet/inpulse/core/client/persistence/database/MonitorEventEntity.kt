/*
 * Holds one monitor event row tied to a recordId. Its nested Adapter converts each UUID to a
 * String and the event type to a Long.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

import vet.inpulse.core.models.model.MonitorEventType

/**
 * eventDescription and eventType may be null, but id, timestamp and recordId are always set.
 */
public data class MonitorEventEntity(
  public val id: UUID,
  public val eventDescription: String?,
  public val timestamp: Long,
  public val eventType: MonitorEventType?,
  public val recordId: UUID,
) {
  /**
   * One ColumnAdapter per UUID or MonitorEventType field; eventDescription and timestamp have none.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val eventTypeAdapter: ColumnAdapter<MonitorEventType, Long>,
    public val recordIdAdapter: ColumnAdapter<UUID, String>,
  )
}
