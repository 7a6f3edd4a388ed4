/*
 * Holds battery, Wi-Fi configuration and Wi-Fi status readings with a timestamp in milliseconds;
 * each reading is nullable, so any of them may be absent.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiStatus

data class StateSnapshot(
    val timeMillis: Long,
    val batteryInfo: BatteryInfo?,
    val wifiConfiguration: WifiConfiguration?,
    val wifiStatus: WifiStatus?
)
