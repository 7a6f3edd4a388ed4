/*
 * Pairs infusion time units with display strings and stored integer codes.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
enum class InfusionTimeUnit(val unitString: String, val dbValue: Int) {

    @JsonEnumDefaultValue
    HOURS("h", 1),

    MINUTES("min", 2);

    companion object {
        /**
         * Null or unmatched codes default to HOURS, which is also the Jackson default.
         */
        @JvmStatic
        fun parse(dbValue: Int?) = entries.find { it.dbValue == dbValue } ?: HOURS
    }
}
