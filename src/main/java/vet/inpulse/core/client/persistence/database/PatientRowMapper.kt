/*
 * Turns one patient row into a PatientEntityItem by reading 16 columns by position and passing
 * them to the injected mapper. The id, org id, species id and breed id are decoded through
 * PatientEntityAdapter. The remaining columns are passed on as read text.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

internal class PatientRowMapper(
    private val mapper:
        (
            patientId: UUID,
            patientName: String,
            species: String?,
            specie: String?,
            orgId: UUID?,
            speciesId: Int?,
            breedId: Int?,
            breed: String?,
            color: String?,
            sex: String?,
            neutered: String?,
            weight: String?,
            microchip: String?,
            tattoo: String?,
            rga: String?,
            observations: String?,
        ) -> PatientEntityItem,
    private val queries: SynchronizableQueries,
) : (SqlCursor) -> Any? {
    /**
     * Only columns 0 and 1 are forced with `!!`, so a patient row needs an id and a name. Every
     * other column may be NULL and reaches the mapper as null, since `?.let` skips the adapter.
     * The species and breed ids are read as Long and decoded into the `Int?` the mapper takes.
     */
    override fun invoke(cursor: SqlCursor): Any? {
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(5)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            cursor.getLong(6)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
        )
    }
}
