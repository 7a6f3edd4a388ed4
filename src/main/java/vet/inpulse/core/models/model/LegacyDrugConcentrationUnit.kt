/*
 * Pairs drug concentration units with readable symbols and stored integer codes, which parse maps
 * back.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
enum class LegacyDrugConcentrationUnit(val readableUnit: String, val dbValue: Int) {

    /**
     * Marked as Jackson's default for unrecognized names, and returned by parse for null or
     * unmatched codes.
     */
    @JsonEnumDefaultValue
    UNKNOWN("?", 0),

    NONE("", 1),

    UG("μg", 2),

    MG("mg", 3),

    G("g", 4),

    UL("μL", 5),

    ML("mL", 6),

    L("L", 7);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?) = LegacyDrugConcentrationUnit.values().find {
            it.dbValue == dbValue
        } ?: UNKNOWN
    }
}
