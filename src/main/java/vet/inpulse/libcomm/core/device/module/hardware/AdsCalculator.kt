/*
 * Contract for converting raw ADC codes to millivolts and millivolts back to codes.
 */
package vet.inpulse.libcomm.core.device.module.hardware

interface AdsCalculator {
    fun adcToMilliVolts(adcDigitalValue: Int): Float
    fun voltageToAdc(voltageInMilliVolts: Float): Int
}
