/*
 * Content-type function that returns null for every item, giving all rows one type.
 */
package vet.inpulse.android.devicepicker

internal object WifiNetworkPickerNoContentType : (WifiNetworkItemModel) -> Nothing? {
    override fun invoke(item: WifiNetworkItemModel): Nothing? = null
}
