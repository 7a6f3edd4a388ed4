/*
 * Empty success callback, so invoking it changes nothing.
 */
package vet.inpulse.android.devicepicker

internal object WifiScreenPreviewSuccessCallback : () -> Unit {
    override fun invoke() {
    }
}
