/*
 * Produces a log line that names the scan result currently being handled.
 */
package vet.inpulse.libcomm.core.locator

internal class LocateDevicesTreatingLog(
    private val scanResult: ScanResult
    ) : (() -> String) {
    override fun invoke(): String = "treating scanResult: $scanResult"
}
