/*
 * Turns a thermistor reading into degrees Celsius with the Steinhart–Hart equation and the YSI
 * coefficients. First the reading is scaled to resistance by one of two precomputed coefficients,
 * for a vRef of 1 or 2. updateTemperatureCoefficient picks which one, and the choice is kept for
 * later calls.
 */
package vet.inpulse.libcomm.core.device.module.hardware

import kotlin.math.ln
import kotlin.math.pow

class TemperatureCalculator {
    private val rRef = 10_000.0
    private val gain = 1.0
    private val digitalScale = 2.0.pow(16)

    private val YSIcoef_A = 0.0014733
    private val YSIcoef_B = 0.0002372
    private val YSIcoef_C = 1.074e-07.toDouble()

    private val thermistorVoltageThreshold = 12_000

    private val tempCoefficient1 = calculateTemperatureCoefficient(1.0f)
    private val tempCoefficient2 = calculateTemperatureCoefficient(2f)
    private var temperatureCoefficient = tempCoefficient1

    /**
     * Resistance per count, 2 * vRef / gain / 2^16 * rRef. For a vRef of 1 this is 20000 / 65536,
     * about 0.305 ohm per count.
     */
    private fun calculateTemperatureCoefficient(vRef: Float): Double =
        2 * (vRef / gain) / digitalScale * rRef

    fun calculateSteinhartEquation(thermistorVoltage: Short): Float {
        val varSteinhart = ln(temperatureCoefficient * thermistorVoltage)
        return (
            (YSIcoef_A + (YSIcoef_B * varSteinhart) + (YSIcoef_C * varSteinhart.pow(3.0)))
                .pow(-1.0) - 273.15
            ).toFloat()
    }

    /**
     * If both readings are under 12000, the vRef 2 coefficient is chosen. If either one is 12000
     * or more, the vRef 1 coefficient is used.
     */
    fun updateTemperatureCoefficient(voltage1: Short, voltage2: Short) {
        temperatureCoefficient = if (voltage1 < thermistorVoltageThreshold && voltage2 < thermistorVoltageThreshold) {
            tempCoefficient2
        } else {
            tempCoefficient1
        }
    }
}
