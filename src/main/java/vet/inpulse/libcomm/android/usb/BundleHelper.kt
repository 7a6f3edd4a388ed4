package vet.inpulse.libcomm.android.usb

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.RequiresApi

/**
 * Reads parcelables from a bundle with the typed getters of API 33.
 */
object BundleHelper {
    /** The key the what's-new dialog stores its items under. */
    private const val KEY_ITEMS = "WhatsNewController.items"

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun getParcelableItems(bundle: Bundle): Array<Parcelable>? =
        bundle.getParcelableArray(KEY_ITEMS, Parcelable::class.java)
}
