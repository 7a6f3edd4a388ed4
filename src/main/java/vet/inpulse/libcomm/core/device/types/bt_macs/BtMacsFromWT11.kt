/*
 * Two vendor prefix tables, each mapped to different device types in the Bluetooth lookup.
 */
package vet.inpulse.libcomm.core.device.types.bt_macs

internal val originalBluegigaBtMacs = arrayOf<String>(
    "00:07:80",
    "88:6B:0F",
)

internal val siliconLabsWt11BtMacs = arrayOf<String>(
    "0C:43:14",
    "68:0A:E2",
    "CC:CC:CC",
)
