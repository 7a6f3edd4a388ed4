package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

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
) : (SqlCursor) -> Any? {
    /**
     * The name (column 1) is required and `!!` throws if it is null. Optional columns skip their
     * adapter when null, so decode never receives null.
     */
    override fun invoke(cursor: SqlCursor): Any? {
        val rowCursor = cursor
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!),
            rowCursor.getString(1)!!,
            rowCursor.getString(2),
            rowCursor.getString(3),
            rowCursor.getString(4)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            rowCursor.getLong(5)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it).toInt() },
            rowCursor.getLong(6)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it).toInt() },
            rowCursor.getString(7),
            rowCursor.getString(8),
            rowCursor.getString(9),
            rowCursor.getString(10),
            rowCursor.getString(11),
            rowCursor.getString(12),
            rowCursor.getString(13),
            rowCursor.getString(14),
            rowCursor.getString(15),
        )
    }
}
