/*
 * Holds a MAC vendor prefix that the Bluetooth device-type lookup checks.
 */
package vet.inpulse.libcomm.core.device.types.bt_macs

internal val texasBtMacs = arrayOf<String>(
    "00:81:F9",
)
