/*
 * A zero-argument function whose invocation does nothing and returns Unit.
 */
package vet.inpulse.android.devicepicker.vm

internal object WifiConnectingCancelNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
