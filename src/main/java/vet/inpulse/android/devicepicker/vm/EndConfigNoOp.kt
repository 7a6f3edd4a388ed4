/*
 * Shared, stateless end-of-configuration callback that does nothing when invoked.
 */
package vet.inpulse.android.devicepicker.vm

object EndConfigNoOp : () -> Unit {
    override operator fun invoke() {}
}
