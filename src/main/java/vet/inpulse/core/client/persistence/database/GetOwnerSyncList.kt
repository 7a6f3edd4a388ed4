/*
 * Immutable value pairing a UUID id with a Long lastModified.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

public data class GetOwnerSyncList(
  public val id: UUID,
  public val lastModified: Long,
)
