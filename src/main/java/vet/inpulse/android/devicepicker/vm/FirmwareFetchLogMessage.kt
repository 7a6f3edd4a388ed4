/*
 * Shared, stateless supplier of a fixed log message announcing a firmware info fetch.
 */
package vet.inpulse.android.devicepicker.vm

object FirmwareFetchLogMessage : () -> String {
    override operator fun invoke(): String {
        return "Try to fetch latest firmware info."
    }
}
