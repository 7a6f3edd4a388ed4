package vet.inpulse.libcomm.core.device.module.hardware

import kotlin.math.pow
import kotlin.math.roundToInt

class Ads129xCalculator(
    vRef: Float,
    val gain: Int,
) : AdsCalculator {

    /** The scaling term for converting the unit-less digital value to volts. */
    private val adsScale: Double = vRef / (2.0.pow(23) - 1)
    private val adsScaleInv: Double = 1.0 / adsScale

    /** The inverse of the PGA gain, applied to {@link adsScale} to account for the PGA. */
    private val gainInv: Double = 1.0 / gain

    /**
     * Signed code scaled by vRef; with vRef 2.4 and gain 2, code 2^23 - 1 gives 1200 mV.
     */
    override fun adcToMilliVolts(adcDigitalValue: Int): Float =
        // mV = digitalValue * {VREF / (2^23 - 1)} * 1000 / PGA
        (adcDigitalValue * adsScale * 1000 * gainInv).toFloat()

    /**
     * Rounds to the nearest code with no clamping to the 24-bit range.
     */
    override fun voltageToAdc(voltageInMilliVolts: Float): Int =
        // digitalValue = mV / {VREF / (2^23 - 1)} / 1000 * PGA
        (voltageInMilliVolts * adsScaleInv * 0.001 * gain).roundToInt()
}
