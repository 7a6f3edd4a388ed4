/*
 * Text-change callback that accepts any string and ignores it.
 */
package vet.inpulse.android.devicepicker

internal object WifiScreenPreviewOnTextChange : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
