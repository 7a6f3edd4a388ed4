package vet.inpulse.incardio.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so a picked country can travel in an Intent or Bundle.
 */
@Parcelize
data class PickedCountry(val name: String, val acronym: String): Parcelable
