/*
 * Wraps a raw button bit field, and onOff tests the ON_OFF bit: raw 3 gives true.
 */
package vet.inpulse.libcomm.core.device.data

@JvmInline
value class ButtonPress(val raw: Int) {
    val onOff get() = raw and DeviceButton.ON_OFF.bit > 0

}
