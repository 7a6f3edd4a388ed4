/*
 * Fixed log message for a long sensor disconnection, supplied as a lambda.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

internal object SensorDisconnectedMessage : () -> String {
    override fun invoke() = "sensor is disconnected for a long time, reset spo2/pulse"
}
