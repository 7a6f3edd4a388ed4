/*
 * Holds a colour as three unsigned bytes, with named constants for the eight colours whose
 * channels are each either 0 or 0xFF.
 */
package vet.inpulse.libcomm.core.util

/** Represents an RGB colour. */
data class RgbColor(val r: UByte, val g: UByte, val b: UByte) {

    companion object {
        val BLACK = RgbColor(0u, 0u, 0u)
        val WHITE = RgbColor(0xFFu, 0xFFu, 0xFFu)
        val RED = RgbColor(0xFFu, 0u, 0u)
        val GREEN = RgbColor(0u, 0xFFu, 0u)
        val BLUE = RgbColor(0u, 0u, 0xFFu)
        val YELLOW = RgbColor(0xFFu, 0xFFu, 0u)
        val CYAN = RgbColor(0u, 0xFFu, 0xFFu)
        val MAGENTA = RgbColor(0xFFu, 0u, 0xFFu)

        /**
         * Lists the eight named constants above. Checks against this list use data-class equality
         * on all three channels.
         */
        val compatibleColors = listOf(
            BLACK,
            WHITE,
            RED,
            GREEN,
            BLUE,
            YELLOW,
            CYAN,
            MAGENTA,
        )
    }
}
