/*
 * Holds one drug infusion record, typed as DRUG_INFUSION, with amount, timestamp, optional final
 * time and units. The displayed unit text prefers dosageUnit and falls back to a string built from
 * the legacy constituent and diluent units.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class DrugInfusionElement(
    val drugId: Int,
    val amount: Float,
    override val timestamp: Long,
    @Deprecated("Retrocompatibility: Use dosageUnit instead")
    val constituentUnit: LegacyDrugConcentrationUnit = LegacyDrugConcentrationUnit.MG,
    val continuous: Boolean,
    @Deprecated("Retrocompatibility: Use dosageUnit instead")
    val diluentUnit: LegacyDrugConcentrationUnit = LegacyDrugConcentrationUnit.ML,
    val finalTime: Long?,
    val timeUnit: InfusionTimeUnit,
    val id: UUID? = null,
    val dosageUnit: DrugDosageUnit = DrugDosageUnit.UNKNOWN
) : RecordDataElement() {

    override fun type() = RecordDataType.DRUG_INFUSION

    @Deprecated("Retrocompatibility: use readableUnit instead")
    val concentrationUnit: String = buildString {
        append(constituentUnit.readableUnit)
        // A NONE diluent leaves only the constituent unit, with no slash.
        if (diluentUnit != LegacyDrugConcentrationUnit.NONE) {
            append("/")
            append(diluentUnit.readableUnit)
        }
    }

    val readableUnit = if (dosageUnit != DrugDosageUnit.UNKNOWN) dosageUnit.readableUnit else concentrationUnit
}
