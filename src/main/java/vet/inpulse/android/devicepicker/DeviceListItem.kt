/*
 * Carries one device entry's display data; name, battery and charging state may be null, while the
 * availability and update flags are never null.
 */
package vet.inpulse.android.devicepicker

data class DeviceListItem(
    val name: String?,
    val deviceType: String,
    val firmwareVersion: String,
    val mac: String,
    val battery: String?,
    val isCharging: Boolean?,
    val usbAvailable: Boolean,
    val btAvailable: Boolean,
    val wifiAvailable: Boolean,
    val firmwareUpdateAvailable: Boolean,
    val firmwareUpdateVersion: String
)
