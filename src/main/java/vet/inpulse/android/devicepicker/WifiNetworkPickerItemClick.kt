/*
 * Binds one network item to a click callback, so each invocation passes that item.
 */
package vet.inpulse.android.devicepicker

internal class WifiNetworkPickerItemClick(
    private val onItemClicked: (WifiNetworkItemModel) -> Unit,
    private val model: WifiNetworkItemModel,
) : () -> Unit {
    override fun invoke() {
        onItemClicked(model)
    }
}
