/*
 * Folds text like AllApiNormalizer, using ICU's NFD instance available from API 24. It decomposes,
 * strips non-ASCII and lowercases, so "É" becomes "e".
 */
package vet.inpulse.incardio.utils

import android.icu.text.Normalizer2
import java.util.Locale

class Api24Normalizer : NFDNormalizer {
    private val locale = Locale.getDefault()

    override fun normalize(string: String): String = Normalizer2.getNFDInstance()
            .normalize(string)
            .replace("[^\\p{ASCII}]".toRegex(), "")
            .lowercase(locale)
}
