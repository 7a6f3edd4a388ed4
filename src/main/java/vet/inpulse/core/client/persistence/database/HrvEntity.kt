package vet.inpulse.core.client.persistence.database

import java.util.UUID

import s2.b_2

/**
 * Two non-null fields, so equal recordId and timestamp mean equal rows.
 */
public data class HrvEntity(
  public val recordId: UUID,
  public val timestamp: Long,
) {
  /**
   * Only recordId gets a b_2 here; timestamp has no entry.
   */
  public class Adapter(
    public val recordIdAdapter: b_2<UUID, String>,
  )
}
