/*
 * Opens the friendly-name popup by setting the view model's flag. Nothing here clears it.
 */
package vet.inpulse.android.devicepicker.vm

/** Shows the friendly-name customisation popup. */
internal class FriendlyNamePopupAction(
    private val model: DevicePickerViewModel,
) : () -> Unit {
    override operator fun invoke() {
        model.friendlyNamePopupShowing.value = true
    }
}
