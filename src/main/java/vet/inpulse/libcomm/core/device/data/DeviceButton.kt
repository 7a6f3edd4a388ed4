/*
 * Device buttons, each giving its bit in a ButtonPress raw value.
 */
package vet.inpulse.libcomm.core.device.data

enum class DeviceButton(val bit: Int) {
    ON_OFF(0x1)
}
