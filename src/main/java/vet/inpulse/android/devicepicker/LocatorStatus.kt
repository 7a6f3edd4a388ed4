/*
 * Immutable snapshot of locator state: an overall locating flag plus one flag per transport; off()
 * sets all false.
 */
package vet.inpulse.android.devicepicker

data class LocatorStatus(
    val locating : Boolean,
    val usbOn : Boolean,
    val btOn : Boolean,
    val wifiOn : Boolean,
) {
    companion object {
        fun off() = LocatorStatus(
            locating = false,
            usbOn = false,
            btOn = false,
            wifiOn = false,
        )
    }
}
