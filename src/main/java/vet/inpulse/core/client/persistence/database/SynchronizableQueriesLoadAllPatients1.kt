package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import w2.d_2

/**
 * Maps fourteen patient columns, 0 to 13, into T. species and breed go through adapters, while
 * species_id_v and breed_id_v are passed on undecoded.
 */
internal class SynchronizableQueriesLoadAllPatients1<out T : Any>(
  private val mapper: (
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
  ) -> T,
  private val  queries: SynchronizableQueries
) : Function1<d_2, T> {
    public override fun invoke(cursor: d_2): T {
    val idAdapter = queries.PatientEntityAdapter.idAdapter
    val rowCursor = cursor as x2.a_2
    val id = kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter)
    val name = rowCursor.d(1)!!
    val identification = rowCursor.d(2)
    val gender = rowCursor.c(3)?.let { queries.PatientEntityAdapter.genderAdapter.decode(it) }
    val species = rowCursor.c(4)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) }
    val breed = rowCursor.c(5)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) }
    val birthdate = rowCursor.c(6)
    // weight is decoded to Float only when column 7 is not NULL, and stays null otherwise.
    val weight = rowCursor.b(7)?.let { queries.PatientEntityAdapter.weightAdapter.decode(it) }
    val orgId = rowCursor.d(8)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = rowCursor.c(9)
    val synchronized = kotlin.collections.unsigned.a_2.t(timestamp, rowCursor, 10)
    val speciesIdV = rowCursor.d(11)
    val breedIdV = rowCursor.d(12)
    // ownerId is decoded inside the mapper call, after every other column has been read. A NULL
    // stays null.
    val ownerIdValue = rowCursor.d(13)
    return mapper(
      id,
      name,
      identification,
      gender,
      species,
      breed,
      birthdate,
      weight,
      orgId,
      timestamp!!,
      synchronized,
      speciesIdV,
      breedIdV,
      ownerIdValue?.let { queries.PatientEntityAdapter.ownerIdAdapter.decode(it) }
    )
  }
}
