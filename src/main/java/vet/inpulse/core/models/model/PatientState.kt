/*
 * Patient states keyed by integer dbValue; UNKNOWN is both parse's fallback and Jackson's enum
 * default.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class PatientState(val dbValue: Int) {
    @JsonEnumDefaultValue
    UNKNOWN(0),
    DEPRESSED(1),
    CALM(2),
    ALERT(3),
    AGITATED(4),
    AGGRESSIVE(5),
    EXCITED(6);

    companion object {
        @JvmStatic
        fun parse(dbValue: Int?): PatientState {
            // parse(null) and parse(7) both return UNKNOWN.
            return PatientState.entries.find { state ->
                state.dbValue == dbValue
            } ?: UNKNOWN
        }
    }
}
