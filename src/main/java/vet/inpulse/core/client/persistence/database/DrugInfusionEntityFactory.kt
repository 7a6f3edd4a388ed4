package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.DrugDosageUnit
import vet.inpulse.core.models.model.InfusionTimeUnit
import vet.inpulse.core.models.model.LegacyDrugConcentrationUnit

/**
 * Default mapper building a DrugInfusionEntity from the loaded columns.
 */
private object DrugInfusionEntityFactory : (UUID, UUID, Float,
                                            LegacyDrugConcentrationUnit?,
                                            Boolean,
                                            LegacyDrugConcentrationUnit?,
                                            Int, Long?, Long,
                                            InfusionTimeUnit?,
                                            DrugDosageUnit?) -> DrugInfusionEntity
{
    override fun invoke(
        id: UUID,
        recordId: UUID,
        amount: Float,
        constituentUnit: LegacyDrugConcentrationUnit?,
        continuous: Boolean,
        diluentUnit: LegacyDrugConcentrationUnit?,
        drugId: Int,
        finalTime: Long?,
        initialTime: Long,
        timeUnit: InfusionTimeUnit?,
        dosageUnit: DrugDosageUnit?
    ): DrugInfusionEntity
    {
        // Named arguments tie each value to its field regardless of order. constituentUnit and
        // diluentUnit share a type, as do finalTime and initialTime, and id and recordId. Positional
        // arguments would let a reorder of the constructor or of this parameter list swap such
        // values without a compile error.
        return DrugInfusionEntity(
            id = id,
            recordId = recordId,
            amount = amount,
            constituentUnit = constituentUnit,
            continuous = continuous,
            diluentUnit = diluentUnit,
            drugId = drugId,
            finalTime = finalTime,
            initialTime = initialTime,
            timeUnit = timeUnit,
            dosageUnit = dosageUnit
        )
    }
}
