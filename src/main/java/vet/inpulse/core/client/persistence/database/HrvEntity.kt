package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

/**
 * Two non-null fields, so equal recordId and timestamp mean equal rows.
 */
public data class HrvEntity(
  public val recordId: UUID,
  public val timestamp: Long,
) {
  /**
   * Only recordId gets a ColumnAdapter here; timestamp has no entry.
   */
  public class Adapter(
    public val recordIdAdapter: ColumnAdapter<UUID, String>,
  )
}
