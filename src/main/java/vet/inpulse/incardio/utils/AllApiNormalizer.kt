/*
 * Folds text for comparison: NFD decomposition, then removal of every non-ASCII char, then
 * lowercasing in the default locale. For example, "Ção" becomes "cao".
 */
package vet.inpulse.incardio.utils

import java.text.Normalizer
import java.util.Locale

class AllApiNormalizer : NFDNormalizer {
    private val locale = Locale.getDefault()
    private val regex = "[^\\p{ASCII}]".toRegex()

    override fun normalize(string: String): String = Normalizer.normalize(string, Normalizer.Form.NFD)
        .replace(regex, "")
        .lowercase(locale)
}
