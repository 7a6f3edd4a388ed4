/*
 * Record kinds keyed by integer dbValue, resolved back from stored codes by parse.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

/**
 * Allows determination of underlying record class based on `dbValue`.
 */
enum class RecordType(val dbValue: Int) {
    @JsonEnumDefaultValue
    UNKNOWN(0),
    ANESTHETIC_RECORD(1),
    NIBP_RECORD(2),
    ECG_RECORD(3);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?) : RecordType {
            // Null or unknown codes give UNKNOWN, e.g. parse(2) is NIBP_RECORD and parse(5) is
            // UNKNOWN.
            return entries.find { type ->
                type.dbValue == dbValue
            } ?: UNKNOWN
        }
    }
}
