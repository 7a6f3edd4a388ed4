/*
 * Lists stream kinds, each with a stored integer, a path string and a header type id. The two
 * parse overloads map a stored integer or a path back to its constant, falling back to UNKNOWN.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class StreamDataType(val dbValue: Int, val path: String, val headerTypeId: Int) {
    /**
     * Jackson maps unrecognized names here when its default-value fallback is enabled.
     */
    @JsonEnumDefaultValue UNKNOWN(0, "", -1),
    ECG_STREAM(1, "ecg", 1827039),
    ECG_PULSE_STREAM(2, "ecg-pulse", 2982790),
    NIBP_STREAM(3, "nibp", 3873092),
    PPG_STREAM(4, "ppg", 4987230),
    PPG_PULSE_STREAM(5, "ppg-pulse", 5826102),
    SPO2_STREAM(6, "spo2", 6923810),
    TEMP_STREAM(7, "temp", 7928380),
    CAPNO_STREAM(8, "capno", 8019021),
    NIBP_FOR_DELTA_PP_STREAM(9, "nibp-deltapp", 9023462);

    companion object {

        /**
         * Null or unmatched values give UNKNOWN; parse(3) gives NIBP_STREAM.
         */
        @JvmStatic
        fun parse(dbValue: Int?): StreamDataType = entries.firstOrNull { dbValue?.let { x -> x == it.dbValue } ?: false } ?: UNKNOWN

        /**
         * Exact, case-sensitive match: "ecg" gives ECG_STREAM, "ECG" gives UNKNOWN.
         */
        @JvmStatic
        fun parse(path: String): StreamDataType = entries.firstOrNull { it.path == path } ?: UNKNOWN
    }
}
