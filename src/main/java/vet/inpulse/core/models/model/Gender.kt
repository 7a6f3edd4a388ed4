/*
 * Maps stored integer codes to gender values, defaulting to UNKNOWN.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import kotlin.jvm.JvmStatic

@Suppress("unused")
enum class Gender(val dbValue: Int) {
    /**
     * Marked as Jackson's default for unrecognized enum names.
     */
    @JsonEnumDefaultValue
    UNKNOWN(0),

    MALE(1),

    FEMALE(2);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?): Gender {
            return Gender.values().find {
                // Null or unmatched codes fall through to UNKNOWN.
                it.dbValue == dbValue
            } ?: UNKNOWN
        }
    }
}
