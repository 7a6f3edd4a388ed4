/*
 * Maps each monitor event kind to the integer code it is stored under.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class MonitorEventType(
    val dbValue: Int,
) {
    @JsonEnumDefaultValue
    UNKNOWN(0),
    CUSTOM(1),
    SURGERY_START(2),
    SURGERY_END(3),
    DEATH(4),
    ;

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?) = entries.firstOrNull {
            dbValue != null && it.dbValue == dbValue
        } ?: UNKNOWN
    }
}
