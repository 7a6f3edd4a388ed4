/*
 * One PPG sample: red and infrared readings with light values, plus per-channel gain and LED
 * settings and ambdac.
 */
package vet.inpulse.core.client.persistence.streams

data class PpgFullSample(
    val red: Int,
    val redLight: Int,
    val infrared: Int,
    val infraredLight: Int,
    val gainRed1: Int,
    val gainRed2: Int,
    val ledRed: Int,
    val gainIR1: Int,
    val gainIR2: Int,
    val ledIR: Int,
    val ambdac: Int,
)
