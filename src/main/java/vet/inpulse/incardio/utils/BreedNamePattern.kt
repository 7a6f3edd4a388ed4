/*
 * Holds a case-insensitively compiled breed-name regex and whether the default locale equaled
 * Portuguese at construction.
 */
package vet.inpulse.incardio.utils

import java.util.Locale
import java.util.regex.Pattern

data class BreedNamePattern(val pattern: String) {
    val isPt = Locale.getDefault().equals(Locale("pt"))

    val compile = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
}
