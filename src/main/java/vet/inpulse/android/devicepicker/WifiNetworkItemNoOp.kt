/*
 * Shared zero-argument callback whose invocation has no effect at all.
 */
package vet.inpulse.android.devicepicker

internal object WifiNetworkItemNoOp : () -> Unit {
    override fun invoke() {
    }
}
