package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

/**
 * Allows determination of underlying data class based on `dbValue` - check [RecordDataElements.kt] for mapping.
 */
enum class RecordDataType(val dbValue: Int) {
    @JsonEnumDefaultValue
    UNKNOWN(0),
    /**
     * dbValue numbers have gaps: 1 to 3 and 5 are unused here and parse to UNKNOWN.
     */
    NIBP_RESULT(4),
    MONITOR_EVENT(6),
    DRUG_INFUSION(7),
    ;

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?) : RecordDataType {
            return entries.find { type ->
                type.dbValue == dbValue
            } ?: UNKNOWN
        }
    }
}
