/*
 * Battery temperature message: a raw 2981 converts to 2981/10 − 273 = 25.1 °C.
 */
package vet.inpulse.libcomm.core.protocol.message

data class BatteryTemperature(val tempKelvinTimes10: Int): Message(MessageType.BatteryTemperature) {
    val temperatureCelsius: Float
        get() = tempKelvinTimes10 / 10f - 273
}
