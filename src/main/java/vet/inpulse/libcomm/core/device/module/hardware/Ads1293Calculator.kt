/*
 * Converts between ADS1293 raw codes and millivolts by treating the 24-bit code as an offset from
 * half of ADC_MAX, scaled by vRefTerm. voltageToAdc inverts this using the reciprocal term.
 */
package vet.inpulse.libcomm.core.device.module.hardware

import kotlin.math.roundToInt

class Ads1293Calculator(
    vRef: Float,
    val gain: Int,
) : AdsCalculator {

    private val vRefTerm = 2 * vRef.toDouble() / 3.5
    private val vRefTermInv = 3.5 / (2 * vRef.toDouble())

    // Maps the 24-bit ADC code around the mid-scale offset to millivolts
    override fun adcToMilliVolts(adcDigitalValue: Int): Float {
        val normalizedValue = (adcDigitalValue and 0xFFFFFF).toDouble()
        val voltageValue = ((normalizedValue / ADC_MAX) - 0.5) * vRefTerm
        return voltageValue.toFloat() * 1000
    }

    /**
     * This inverts adcToMilliVolts, so 0 mV maps back to the mid-scale code, round(ADC_MAX * 0.5).
     */
    override fun voltageToAdc(voltageInMilliVolts: Float): Int {
        val voltage = voltageInMilliVolts / 1000
        return (ADC_MAX * ((vRefTermInv * voltage) + 0.5)).roundToInt()
    }

    companion object {
        const val ADC_MAX = 1.5925248E7
    }
}
