package vet.inpulse.incardio.utils

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import vet.inpulse.incardio.R

/** A floating dialog on large screens (600dp and wider), a full-screen one otherwise. */
open class DialogWhenLargeFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.smallestScreenWidthDp < 600) setStyle(STYLE_NO_TITLE, R.style.MyTheme_DayNight)
    }
}
