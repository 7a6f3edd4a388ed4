/*
 * Supplies a fixed log message saying that device info retrieval is starting.
 */
package vet.inpulse.libcomm.core.locator

internal object CollectInfoGettingDeviceInfoLog : (() -> String) {
    override fun invoke() = "getting device info"
}
