/*
 * Maps lighting effects to their byte value and back.
 */
package vet.inpulse.libcomm.core.util

/** Effect applied to an RGB colour. */
enum class RgbEffect(val effectByte: Byte) {
  STATIC(0x00),
  BREATHE(0x01),
  BLINK(0x02);

  companion object {
    /**
     * Any unknown byte falls back to STATIC instead of failing.
     */
    fun fromByte(byte: Byte): RgbEffect {
      return when (byte) {
        STATIC.effectByte -> STATIC
        BREATHE.effectByte -> BREATHE
        BLINK.effectByte -> BLINK
        else -> STATIC
      }
    }
  }
}
