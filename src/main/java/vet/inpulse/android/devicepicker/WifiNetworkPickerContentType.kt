/*
 * Adapts a per-item content-type function into the index-based form that lazy lists use.
 */
package vet.inpulse.android.devicepicker

internal class WifiNetworkPickerContentType(
    private val contentType: (WifiNetworkItemModel) -> Any?,
    private val items: List<WifiNetworkItemModel>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
