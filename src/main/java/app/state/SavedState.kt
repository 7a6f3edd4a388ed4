/*
 * Holds a parent parcelable state plus a scroll position and offset, compares and hashes by all
 * three, and writes them in the order ParcelCreator kind 0 reads them back.
 */
package app.state

import android.os.Parcel
import android.os.Parcelable

class SavedState(val superState: Parcelable, val scrollPosition: Int, val scrollOffset: Int) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SavedState) return false
        return superState == other.superState && scrollPosition == other.scrollPosition && scrollOffset == other.scrollOffset
    }

    override fun hashCode(): Int {
        var result = superState.hashCode()
        // Example: superState hash h, position 2 and offset 5 give (31h + 2) * 31 + 5 = 961h + 67.
        result = 31 * result + scrollPosition
        result = 31 * result + scrollOffset
        return result
    }

    override fun toString(): String {
        return "SavedState(superState=$superState, scrollPosition=$scrollPosition, scrollOffset=$scrollOffset)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(superState, flags)
        out.writeInt(scrollPosition)
        out.writeInt(scrollOffset)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field the platform looks up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = ParcelCreator(0) as Parcelable.Creator<SavedState>
    }
}
