/*
 * Maps stored integer codes to hydration states, so null or unknown codes yield UNKNOWN.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import kotlin.jvm.JvmStatic

@Suppress("unused")
enum class Hydration(val dbValue: Int) {
    /**
     * Marked as Jackson's default for unrecognized enum names.
     */
    @JsonEnumDefaultValue
    UNKNOWN(0),

    NORMAL(1),
    DEHYDRATED(2),
    SEVERELY_DEHYDRATED(3);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?) = Hydration.values().find { it.dbValue == dbValue } ?: UNKNOWN
    }
}
