/*
 * Item-click callback that accepts any network item and ignores it.
 */
package vet.inpulse.android.devicepicker

internal object WifiNetworkPickerPreviewItemClick : (WifiNetworkItemModel) -> Unit {
    override fun invoke(it: WifiNetworkItemModel) {
    }
}
