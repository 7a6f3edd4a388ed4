package vet.inpulse.libcomm.core.device

import vet.inpulse.libcomm.core.device.DeviceType.*

fun DeviceType.friendlyName(): String {
    // There is no else branch, so a new DeviceType entry must be named here before this compiles.
    return when (this) {
        INCARDIO -> "INcardio"
        INCARDIO_V3 -> "INcardio X"
        AGILE, AGILE_V2 -> "Agile"
        INCARDIO_CS -> "INcardio CS"
        INMONITOR_20, INMONITOR_BASIC -> "INmonitor"
        BPSCAN, BPSCAN_V2 -> "BPscan"
        DeviceType.AFTSCAN, BLUETOOTH_DONGLE -> "?"
        DeviceType.UNKNOWN -> "?"
    }
}

/**
 * The kinds of device the library talks to.
 *
 * [deviceTypeByte] is the hardware byte a device reports in MyInfo (and in its mDNS TXT record);
 * [packetSizeBytes] is the width of the packet size field its codec uses (null: try 1 and 2);
 * a USB device is matched by its microcontroller's vendor id, any product id.
 * The byte values are this library's own numbering: the virtual devices report them and
 * [getDeviceTypeFromByte] reads them back.
 */
enum class DeviceType(
    val deviceTypeByte: Byte,
    val packetSizeBytes: Int?,
    private val usbVendorIds: Set<Int> = emptySet(),
) {
    INCARDIO(1, 1, setOf(MicrocontrollerUsbVids.MICROCHIP, MicrocontrollerUsbVids.TEXAS)),
    AGILE(2, 1, setOf(MicrocontrollerUsbVids.MICROCHIP, MicrocontrollerUsbVids.TEXAS)),
    INCARDIO_CS(3, 1, setOf(MicrocontrollerUsbVids.MICROCHIP, MicrocontrollerUsbVids.TEXAS)),
    INMONITOR_BASIC(4, 1, setOf(MicrocontrollerUsbVids.MICROCHIP, MicrocontrollerUsbVids.TEXAS)),
    BPSCAN(5, 1, setOf(MicrocontrollerUsbVids.MICROCHIP, MicrocontrollerUsbVids.TEXAS)),
    INCARDIO_V3(6, 2),
    INMONITOR_20(7, 2),
    BPSCAN_V2(8, 2),
    AGILE_V2(9, 2),
    AFTSCAN(10, null),
    BLUETOOTH_DONGLE(11, null),
    UNKNOWN(-1, null);

    fun matchesVidPid(pid: Int, vid: Int): Boolean = vid in usbVendorIds

    companion object {
        /** Unmatched bytes give [UNKNOWN]. */
        fun getDeviceTypeFromByte(deviceTypeByte: Byte): DeviceType =
            entries.firstOrNull { it.deviceTypeByte == deviceTypeByte && it != UNKNOWN } ?: UNKNOWN

        /** Every real device type, i.e. all but [UNKNOWN]. */
        fun all(): List<DeviceType> = entries.filter { it != UNKNOWN }
    }
}
