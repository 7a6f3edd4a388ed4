/*
 * Reads one 14-column patient cursor row into a caller-chosen type T. Columns are fetched by fixed
 * index, typed fields are decoded through the PatientEntityAdapter of the shared
 * SynchronizableQueries, and the results reach the mapper in column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import app.cash.sqldelight.db.SqlCursor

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
) : Function1<SqlCursor, T> {
    public override fun invoke(cursor: SqlCursor): T {
    val id = queries.PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
    val name = cursor.getString(1)!!
    val identification = cursor.getString(2)
    // Integer columns come back as Long, so gender, species and breed pass through adapters to
    // become Gender and Int. A NULL column skips its adapter and stays null.
    val gender = cursor.getLong(3)?.let { queries.PatientEntityAdapter.genderAdapter.decode(it) }
    val species = cursor.getLong(4)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) }
    val breed = cursor.getLong(5)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) }
    val birthdate = cursor.getLong(6)
    // Weight is read as a Double, and weightAdapter yields the Float the mapper expects.
    val weight = cursor.getDouble(7)?.let { queries.PatientEntityAdapter.weightAdapter.decode(it) }
    val orgId = cursor.getString(8)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = cursor.getLong(9)
    val synchronized = cursor.getBoolean(10)!!
    // speciesIdV and breedIdV are passed as raw strings with no adapter.
    val speciesIdV = cursor.getString(11)
    val breedIdV = cursor.getString(12)
    // ownerId is read here but decoded only inside the mapper call, again skipping the adapter
    // when NULL.
    val ownerIdValue = cursor.getString(13)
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
