/*
 * Builds a PatientEntity from 14 decoded patient values, forwarding each to the constructor at the
 * same position.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender

internal object SynchronizableQueriesLoadAllPatients2: (
  UUID,
  String,
  String?,
  Gender?,
  Int?,
  Int?,
  Long?,
  Float?,
  UUID?,
  Long,
  Boolean,
  String?,
  String?,
  UUID?
) -> PatientEntity {
  /**
   * Neighbouring parameters share types, such as species and breed (Int?) or species_id_v and
   * breed_id_v (String?), so positional order alone keeps them apart.
   */
  override fun invoke(
    id: UUID,
    name: String,
    identification: String?,
    gender: Gender?,
    species: Int?,
    breed: Int?,
    birthdate: Long?,
    weight: Float?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean,
    species_id_v: String?,
    breed_id_v: String?,
    ownerId: UUID?
  ): PatientEntity = PatientEntity(
    id,
        name,
        identification,
        gender,
        species,
        breed,
        birthdate,
        weight,
        orgId,
        timestamp,
        synchronized,
        species_id_v,
        breed_id_v,
        ownerId
  )
}
