/*
 * Builds an OwnerEntity from ten owner values, passing each to the constructor at the same
 * position, so the order must match the cursor reader's mapper call exactly.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender

internal object SynchronizableQueriesLoadAllOwners2: (
  UUID,
  String,
  Gender?,
  String?,
  String?,
  String?,
  String?,
  UUID?,
  Long,
  Boolean
) -> OwnerEntity {
  override fun invoke(
    id: UUID,
    name: String,
    gender: Gender?,
    cellPhone: String?,
    fixedPhone: String?,
    email: String?,
    address: String?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean
  ): OwnerEntity = OwnerEntity(
    id,
        name,
        gender,
        cellPhone,
        fixedPhone,
        email,
        address,
        orgId,
        timestamp,
        synchronized
  )
}
