/*
 * Maps a frequency in hertz to an entry. UNKNOWN is skipped during lookup, so 60 yields _60Hz,
 * while null or unmatched values yield UNKNOWN.
 */
package vet.inpulse.core.models.utils

enum class UtilityFrequency(val value: Int) {
    UNKNOWN(60),
    _50Hz(50),
    _60Hz(60);

    companion object {
        fun parseValue(value: Int?): UtilityFrequency {
            return entries
                .filterNot { it == UNKNOWN }
                .find { it.value == value } ?: UNKNOWN
        }
    }
}
