/*
 * Builds the body of a lazy list with one row per network item, and wires every row to the same
 * click callback.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.lazy.LazyListScope

internal class WifiNetworkPickerListContent(
    private val networkItems: List<WifiNetworkItemModel>,
    private val onItemClicked: (WifiNetworkItemModel) -> Unit,
) : LazyListScope.() -> Unit {
    /**
     * Count, content type and row content all read the same list, so their indexes stay aligned.
     */
    override fun invoke(scope: LazyListScope) {
        val items = networkItems
        // Items carry no key and a null content type.
        scope.items(
            count = items.size,
            key = null,
            contentType = WifiNetworkPickerContentType(WifiNetworkPickerNoContentType, items),
            itemContent = WifiNetworkPickerItemContent(items, onItemClicked),
        )
    }
}
