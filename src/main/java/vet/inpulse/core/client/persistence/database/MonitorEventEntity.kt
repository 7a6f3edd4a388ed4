package vet.inpulse.core.client.persistence.database

import java.util.UUID

import s2.b_2

import vet.inpulse.core.models.model.MonitorEventType

/**
 * eventDescription and eventType may be null; id, timestamp and recordId cannot.
 */
public data class MonitorEventEntity(
  public val id: UUID,
  public val eventDescription: String?,
  public val timestamp: Long,
  public val eventType: MonitorEventType?,
  public val recordId: UUID,
) {
  /**
   * One b_2 per UUID or MonitorEventType field; eventDescription and timestamp have none.
   */
  public class Adapter(
    public val idAdapter: b_2<UUID, String>,
    public val eventTypeAdapter: b_2<MonitorEventType, String>,
    public val recordIdAdapter: b_2<UUID, String>,
  )
}
