/*
 * Builds a VeterinarianEntity from nine values, forwarding each to the constructor at the same
 * position, matching the cursor reader's mapper signature.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

internal object SynchronizableQueriesLoadAllVeterinarians2: (
  UUID,
  String,
  String?,
  String?,
  String?,
  UUID?,
  Long,
  Boolean,
  String?
) -> VeterinarianEntity {
  override fun invoke(
    id: UUID,
    name: String,
    licenseId: String?,
    cellPhone: String?,
    email: String?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean,
    userId: String?
  ): VeterinarianEntity = VeterinarianEntity(
    id,
        name,
        licenseId,
        cellPhone,
        email,
        orgId,
        timestamp,
        synchronized,
        userId
  )
}
