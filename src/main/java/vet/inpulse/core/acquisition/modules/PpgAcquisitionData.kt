/*
 * Holds one PPG sample: processed red and infrared values plus optional raw channel readings.
 */
package vet.inpulse.core.acquisition.modules

data class PpgAcquisitionData(
    val red: Float,
    val ir: Float,
    val redRaw: Int?,
    val redLightRaw: Int?,
    val irRaw: Int?,
    val irLightRaw: Int?,
)
