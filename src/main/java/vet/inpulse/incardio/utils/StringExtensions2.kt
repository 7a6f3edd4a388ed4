package vet.inpulse.incardio.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

fun CharSequence.coloredText(textToColor: String, color: Int): Spannable {
    // In order to cover the case in which a string appears more than once, we color multiple times
    val spannableString = SpannableString.valueOf(this)
    // Without this an empty search text would match at every index and searchStart would never
    // advance, so the loop would not end. Spans already on the text are kept in this case.
    if (textToColor.isEmpty()) return spannableString

    // In case the search function was called more than once, we remove previous spans
    val spans = spannableString.getSpans(0, spannableString.length, Any::class.java)
    // Every span of any type is removed, not only colour spans from earlier calls.
    spans.forEach {
        spannableString.removeSpan(it)
    }

    // Once we know that a string was indeed found (with the indexOf function above) we set the new span
    // The search runs in the normalized text (lower case, accents dropped); origin maps each of its
    // chars back to the char of this text it came from, so the spans fall on the matched characters.
    val origin = ArrayList<Int>(length)
    val thisString = buildString {
        this@coloredText.forEachIndexed { i, c -> c.toString().normalize().forEach { append(it); origin.add(i) } }
    }
    var searchStart = 0
    var lastIndex = thisString.indexOf(textToColor, 0)
    while (lastIndex != -1) {
        val colorSpan = ForegroundColorSpan(color)
        // INCLUSIVE_EXCLUSIVE means text typed at the start of a match takes the colour and text
        // typed at its end does not.
        spannableString.setSpan(
            colorSpan,
            origin[lastIndex],
            origin[lastIndex + textToColor.length - 1] + 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The next search starts from a position advanced by the search text's length per match found
        searchStart += textToColor.length
        lastIndex = thisString.indexOf(textToColor, searchStart)
    }
    return spannableString
}

/**
 * All whitespace is stripped from both sides first, so "a b" equals "ab". Case still counts.
 */
fun CharSequence.compareIgnoreWhiteSpaces(text: String) =
    this.replace("\\s".toRegex(), "") == text.replace("\\s".toRegex(), "")

/**
 * Built on first use and shared by every call in this file.
 */
private val nfdNormalizer: AllApiNormalizer by lazy {
    AllApiNormalizer()
}

fun String.normalize(): String {
    return nfdNormalizer.normalize(this)
}

/**
 * Both sides go through the same normalizer so that differently encoded forms compare equal. An
 * empty other always matches.
 */
fun String.containsNormalized(other: String): Boolean {
    val thisNormalized = this.normalize()
    val otherNormalized = other.normalize()
    return thisNormalized.contains(otherNormalized)
}
