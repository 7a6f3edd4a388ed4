/*
 * Sealed set of per-module settings, each fixing a type byte (1, 2 or 3) and a size byte that
 * equals its parameter count.
 */
package vet.inpulse.libcomm.core.protocol.message

sealed class ModuleConfig(
    val type: Byte,
    val size: Byte
) {
    data class Ecg(val samplingRate: EcgSamplingRate, val gain: EcgGain) : ModuleConfig(1, 2)
    data class Ppg(val samplingRate: PpgSamplingRate = PpgSamplingRate.Hz250): ModuleConfig(2, 1)
    data class Temperature(val samplingRate: TempSamplingRate = TempSamplingRate.Hz1): ModuleConfig(3, 1)
}
