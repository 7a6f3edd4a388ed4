/*
 * Adapts a per-item key function into index form by looking up each index in the list.
 */
package vet.inpulse.android.devicepicker

internal class WifiNetworkPickerKey(
    private val key: (WifiNetworkItemModel) -> Any,
    private val items: List<WifiNetworkItemModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
