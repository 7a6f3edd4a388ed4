/*
 * Declares one operation that maps a text string to a normalized string.
 */
package vet.inpulse.incardio.utils

interface NFDNormalizer {
    fun normalize(text: String): String
}
