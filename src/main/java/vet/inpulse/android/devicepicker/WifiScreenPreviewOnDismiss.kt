/*
 * Empty dismiss callback, so invoking it changes nothing.
 */
package vet.inpulse.android.devicepicker

internal object WifiScreenPreviewOnDismiss : () -> Unit {
    override fun invoke() {
    }
}
