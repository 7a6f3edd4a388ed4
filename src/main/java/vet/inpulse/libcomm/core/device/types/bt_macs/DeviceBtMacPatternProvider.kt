/*
 * Maps a Bluetooth peer's MAC vendor to the device types it could be. Espressif prefixes are read
 * from the injected provider's state flow on each call, so updated patterns apply to the next
 * lookup; the other tables are fixed arrays.
 */
package vet.inpulse.libcomm.core.device.types.bt_macs

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

class DeviceBtMacPatternProvider(
    private val espressifBtMacPatternProvider: EspressifBtMacPatternProvider,
) {
    fun getPossibleDeviceTypesFromBluetoothMac(remoteAddress: RemoteAddress): Set<DeviceType> {
        val espressifBtPatterns = espressifBtMacPatternProvider.espressifBtMacPatterns.value
        val macVendor = remoteAddress.getMacVendor()

        // The first matching table decides, so an Espressif match wins over the fixed tables; an
        // unknown vendor gives an empty set.
        return when {
            macVendor in espressifBtPatterns -> setOf(
                DeviceType.INCARDIO_V3,
                DeviceType.INMONITOR_20,
                DeviceType.BPSCAN_V2,
            )
            macVendor in btMacsFromBT121 -> setOf(
                DeviceType.INMONITOR_BASIC,
                DeviceType.BPSCAN,
            )
            macVendor in texasBtMacs -> setOf(
                DeviceType.INMONITOR_BASIC,
            )
            macVendor in originalBluegigaBtMacs -> setOf(
                DeviceType.INMONITOR_BASIC,
                DeviceType.BPSCAN,
                DeviceType.INCARDIO,
            )
            macVendor in siliconLabsWt11BtMacs -> setOf(
                DeviceType.INCARDIO,
            )
            else -> emptySet()
        }
    }
}
