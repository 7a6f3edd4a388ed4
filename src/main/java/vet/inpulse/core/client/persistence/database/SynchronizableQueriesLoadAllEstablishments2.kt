/*
 * Builds an EstablishmentEntity from ten values, passing each one to the constructor at the same
 * position, so the argument order must match both the constructor and the cursor reader's mapper
 * call.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

internal object SynchronizableQueriesLoadAllEstablishments2: (
  UUID,
  String,
  String?,
  String?,
  String?,
  String?,
  UUID?,
  Long,
  Boolean,
  String?
) -> EstablishmentEntity {
  override fun invoke(
    id: UUID,
    name: String,
    legalName: String?,
    vatNumber: String?,
    address: String?,
    phoneNumber: String?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean,
    userId: String?
  ): EstablishmentEntity = EstablishmentEntity(
    id,
        name,
        legalName,
        vatNumber,
        address,
        phoneNumber,
        orgId,
        timestamp,
        synchronized,
        userId
  )
}
