/*
 * Describes one drug infusion row tied to a record by recordId, together with the SQLDelight
 * column adapters that map its typed values to stored columns.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

import vet.inpulse.core.models.model.DrugDosageUnit
import vet.inpulse.core.models.model.InfusionTimeUnit
import vet.inpulse.core.models.model.LegacyDrugConcentrationUnit

/**
 * Only initialTime is a required time; finalTime and every unit may be null.
 */
data class DrugInfusionEntity(
    val id: UUID,
    val recordId: UUID,
    val amount: Float,
    val constituentUnit: LegacyDrugConcentrationUnit?,
    val continuous: Boolean,
    val diluentUnit: LegacyDrugConcentrationUnit?,
    val drugId: Int,
    val finalTime: Long?,
    val initialTime: Long,
    val timeUnit: InfusionTimeUnit?,
    val dosageUnit: DrugDosageUnit?,
) {
    /**
     * dosageUnit maps to String while the other enum units map to Long; continuous and both times
     * have no adapter here.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val recordIdAdapter: ColumnAdapter<UUID, String>,
        val amountAdapter: ColumnAdapter<Float, Double>,
        val constituentUnitAdapter: ColumnAdapter<LegacyDrugConcentrationUnit, Long>,
        val diluentUnitAdapter: ColumnAdapter<LegacyDrugConcentrationUnit, Long>,
        val drugIdAdapter: ColumnAdapter<Int, Long>,
        val timeUnitAdapter: ColumnAdapter<InfusionTimeUnit, Long>,
        val dosageUnitAdapter: ColumnAdapter<DrugDosageUnit, String>,
    )
}
