/*
 * Lazily builds a log message holding the battery snapshot; a null snapshot prints as "null".
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.data.BatteryInfo

class BatteryInfoLogMessage(
    private val batteryInfo: BatteryInfo?
) : () -> String {
    override operator fun invoke(): String {
        return "stateSnapshot.batteryInfo: $batteryInfo"
    }
}
