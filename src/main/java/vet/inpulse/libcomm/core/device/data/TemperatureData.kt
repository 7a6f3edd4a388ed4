/*
 * Holds a two-thermistor temperature reading stamped in epoch milliseconds; empty() stamps the
 * current time with no temperatures.
 */
package vet.inpulse.libcomm.core.device.data

import kotlinx.datetime.Clock
import kotlin.math.abs

data class TemperatureData(
    val timestamp: Long,
    val t1: Float?,
    val t2: Float?,
    val voltageThermistor1: Short,
    val voltageThermistor2: Short,
) {
    val delta: Float?
        get() = if (t1 != null && t2 != null) abs(t1 - t2) else null

    companion object {
        fun empty() =
            TemperatureData(
                Clock.System.now().toEpochMilliseconds(),
                null,
                null,
                Short.MAX_VALUE,
                Short.MAX_VALUE
            )
    }
}
