/*
 * Lists dosage units with display strings, and parse maps a stored name to a unit.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class DrugDosageUnit(val readableUnit: String) {

    @JsonEnumDefaultValue
    UNKNOWN("?"),
    UG_PER_KG("μg/kg"),
    MG_PER_KG("mg/kg"),
    G_PER_KG("g/kg"),
    UI_PER_KG("UI/kg"),
    UG_PER_M2("μg/m²"),
    PERCENTAGE("%");

    companion object {
        @JvmStatic
        fun parse(dbValue: String?): DrugDosageUnit {
            // Matching is exact and case-sensitive, so "mg_per_kg" or null both yield UNKNOWN,
            // which displays as "?".
            return try { dbValue?.let { enumValueOf<DrugDosageUnit>(it) } ?: UNKNOWN } catch (e: IllegalArgumentException){ UNKNOWN }
        }
    }
}
