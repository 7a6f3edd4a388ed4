/*
 * Ventilation modes with stored integer codes; parse maps a code back, giving UNKNOWN for null or
 * unmatched codes.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class Ventilation(val dbValue: Int) {
    /**
     * Jackson maps unrecognized names here when its fallback is enabled.
     */
    @JsonEnumDefaultValue UNKNOWN(0),
    SPONTANEOUS(1),
    ASSISTED(2),
    CONTROLLED(3);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?): Ventilation = entries.firstOrNull { dbValue?.let { x -> x == it.dbValue } ?: false } ?: UNKNOWN
    }
}
