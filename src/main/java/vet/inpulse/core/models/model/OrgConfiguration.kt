/*
 * Enumerates organisation settings with string defaults; parse matches names case-insensitively
 * and falls back to UNKNOWN.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class OrgConfiguration(val defaultValue: String) {
    @JsonEnumDefaultValue
    UNKNOWN(""),
    SAVE_RAW_ECG("false"),
    SAVE_RAW_PPG("false"),
    ACQUISITION_SIMULATION_MODE("false"),
    DELTA_PP("false");

    companion object {
        @JvmStatic
        fun parse(str: String): OrgConfiguration {
            return try {
                // Upper-casing lets "save_raw_ecg" match SAVE_RAW_ECG; unmatched names throw and
                // become UNKNOWN.
                valueOf(str.uppercase())
            } catch (e: IllegalArgumentException) {
                UNKNOWN
            }
        }
    }
}
