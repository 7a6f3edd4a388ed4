/*
 * Turns one cursor row of DrugInfusionEntity columns into a caller-chosen type T: each of the
 * eleven columns is decoded, using the adapters held by RecordDataQueries, and passed in column
 * order to the supplied mapper. DrugInfusionEntityFactory matches the mapper's signature and
 * builds a DrugInfusionEntity. The parameter names in the mapper type differ from the factory's,
 * such as startTime against finalTime; only position decides where each value lands.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.DrugDosageUnit
import vet.inpulse.core.models.model.InfusionTimeUnit
import vet.inpulse.core.models.model.LegacyDrugConcentrationUnit
import app.cash.sqldelight.db.SqlCursor

/**
 * Drug Infusion Row Mapper for SqlCursor
 */
private class DrugInfusionRowMapper<T>(
    private val mapper: (
            id: UUID,
            recordId: UUID,
            amount: Float,
            constituentUnit: LegacyDrugConcentrationUnit?,
            isLiquidFormulation: Boolean,
            diluentUnit: LegacyDrugConcentrationUnit?,
            drugId: Int,
            startTime: Long?,
            duration: Long,
            timeUnit: InfusionTimeUnit?,
            dosageUnit: DrugDosageUnit?
    ) -> T, private val queries: RecordDataQueries
) : (SqlCursor) -> T
{
    override fun invoke(cursor: SqlCursor): T
    {
        // Columns 0, 1, 2, 4, 6 and 8 use !!, so a NULL there throws NullPointerException. Columns
        // 3, 5, 9 and 10 turn NULL into null through ?.let without calling the adapter. Column 7
        // is passed raw as Long?. The amount is read as a Double and then decoded by
        // amountAdapter.
        return mapper.invoke(
            queries.DrugInfusionEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            queries.DrugInfusionEntityAdapter.recordIdAdapter.decode(cursor.getString(1)!!),
            queries.DrugInfusionEntityAdapter.amountAdapter.decode(cursor.getDouble(2)!!),
            cursor.getLong(
                3
            )?.let { queries.DrugInfusionEntityAdapter.constituentUnitAdapter
                .decode(it) },
            cursor.getBoolean(4)!!,
            cursor.getLong(
                5
            )?.let { queries.DrugInfusionEntityAdapter.diluentUnitAdapter.decode(it) },
            queries.DrugInfusionEntityAdapter.drugIdAdapter.decode(cursor.getLong(6)!!),
            cursor.getLong(7),
            cursor.getLong(8)!!,
            cursor.getLong(
                9
            )?.let { queries.DrugInfusionEntityAdapter.timeUnitAdapter.decode(it) },
            cursor.getString(
                10
            )?.let { queries.DrugInfusionEntityAdapter.dosageUnitAdapter.decode(it) }
        )
    }
}
