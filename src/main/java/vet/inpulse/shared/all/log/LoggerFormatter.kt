/*
 * Forces the fractional-seconds part of a timestamp string to a fixed number of digits.
 */
package vet.inpulse.shared.all.log

fun String.withSameNumberOfDigitsForMs(numDigits: Int = 3): String {
    val parts = this.split(".")
    // Truncates or pads with zeros, e.g. "12:00:01.5" gives "12:00:01.500", and a string with no
    // dot gives "12:00:01.000".
    val ms = parts.getOrNull(1)?.take(numDigits)
        ?.let { if (it.length < numDigits) it.withTrailingZeros(numDigits - it.length) else it }
        ?: "".withTrailingZeros(numDigits)
    return "${parts.first()}.$ms"
}

private fun String.withTrailingZeros(num: Int): String {
    return buildString {
        append(this@withTrailingZeros)
        repeat(num) { append("0") }
    }
}
