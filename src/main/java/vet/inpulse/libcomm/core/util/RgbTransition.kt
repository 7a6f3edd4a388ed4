/*
 * Maps each RGB transition kind to a byte code, and fromByte turns a code back into a kind.
 */
package vet.inpulse.libcomm.core.util

enum class RgbTransition(val transitionByte: Byte) {
    NONE(0x00),
    FADE(0x01);
    companion object {
        /**
         * Any byte that matches no code decodes to NONE rather than failing.
         */
        fun fromByte(b: Byte): RgbTransition = when (b) {
            NONE.transitionByte -> NONE
            FADE.transitionByte -> FADE
            else -> NONE
        }
    }
}
