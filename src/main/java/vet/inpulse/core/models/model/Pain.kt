/*
 * Pain levels with integer dbValue codes for storage.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class Pain(val dbValue: Int) {
    @JsonEnumDefaultValue
    UNKNOWN(0),
    NO_PAIN(1),
    MILD_PAIN(2),
    MODERATE_PAIN(3),
    SEVERE_PAIN(4);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?): Pain {
            // Null or unmatched codes fall back to UNKNOWN: parse(3) is MODERATE_PAIN, parse(9) is
            // UNKNOWN.
            return Pain.entries.find { pain ->
                pain.dbValue == dbValue
            } ?: UNKNOWN
        }
    }
}
