/*
 * Empty retry callback, so invoking it changes nothing.
 */
package vet.inpulse.android.devicepicker

internal object WifiScreenPreviewOnRetry : () -> Unit {
    override fun invoke() {
    }
}
