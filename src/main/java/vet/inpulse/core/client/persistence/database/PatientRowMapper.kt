package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Maps one patient row by position: column i feeds parameter i+1, so the query's column order and
 * this argument list must change together.
 */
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
) : (d_2) -> Any? {
    /**
     * The name (column 1) is required and `!!` throws if it is null. Optional columns skip their
     * adapter when null, so decode never receives null.
     */
    override fun invoke(cursor: d_2): Any? {
        val rowCursor = cursor as x2.a_2
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.PatientEntityAdapter.idAdapter),
            rowCursor.d(1)!!,
            rowCursor.d(2),
            rowCursor.d(3),
            rowCursor.d(4)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            rowCursor.c(5)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it).toInt() },
            rowCursor.c(6)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it).toInt() },
            rowCursor.d(7),
            rowCursor.d(8),
            rowCursor.d(9),
            rowCursor.d(10),
            rowCursor.d(11),
            rowCursor.d(12),
            rowCursor.d(13),
            rowCursor.d(14),
            rowCursor.d(15),
        )
    }
}
