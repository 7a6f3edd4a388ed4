/*
 * Enumerates the three connection kinds a device can be reached through.
 */
package vet.inpulse.android.devicepicker

enum class DeviceInterface {
    BLUETOOTH,
    WIFI,
    USB,
}
