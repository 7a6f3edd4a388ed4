/*
 * Holds a country's name and acronym and lets it pass through a Parcel as two strings, written and
 * read back in the same order.
 */
package vet.inpulse.incardio.utils

import android.os.Parcel
import android.os.Parcelable

data class PickedCountry(val name: String, val acronym: String): Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeString(name); dest.writeString(acronym) }

    companion object CREATOR : Parcelable.Creator<PickedCountry> {
        /**
         * Reads name and then acronym, matching writeToParcel, and a null string read from the
         * parcel throws.
         */
        override fun createFromParcel(source: Parcel) = PickedCountry(source.readString()!!, source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<PickedCountry>(size)
    }
}
