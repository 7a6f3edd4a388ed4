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
