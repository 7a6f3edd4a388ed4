/*
 * Rebuilds many parcelable types through one Parcelable.Creator, where the kind given at
 * construction picks both the object createFromParcel builds and the element type newArray
 * returns. Each type's CREATOR holds an instance with its own kind, as SavedState does with 0, so
 * both when blocks must keep the same numbering. Every branch reads values in exactly the order
 * the matching writer wrote them. Any kind not listed, including negatives and values above 28,
 * falls to the J0_2 branch.
 */
package app.state

import progress.ProgressInfo
import layout.LayoutConfig
import layout.ParcelableItem
import bundle.ParcelableBundle
import android.media.MediaDescription
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.MediaSessionCompat.ResultReceiverWrapper
import android.support.v4.media.session.MediaSessionCompat.Token
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.widget.Y_2
import androidx.appcompat.widget.l_2
import androidx.fragment.app.Z_2
import androidx.fragment.app.b_2
import androidx.fragment.app.c_2
import androidx.fragment.app.h0_2
import androidx.fragment.app.m0_2
import androidx.recyclerview.widget.J0_2
import androidx.recyclerview.widget.J_2

class ParcelCreator(val kind: Int, ) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel) = when (kind) {
        // Reads superState with SavedState's class loader, then scrollPosition and scrollOffset,
        // the order SavedState.writeToParcel uses; the !! throws a NullPointerException if the
        // parcel holds a null parcelable there.
        0 -> SavedState(parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!, parcel.readInt(), parcel.readInt())


        // The parcel goes to the constructor first and the six fields below are read after it
        // returns, so their order is part of the format; running is true only for the int 1.
        1 -> ProgressInfo(parcel).apply {
            name = parcel.readString()
            progress = parcel.readFloat()
            running = parcel.readInt() == 1
            path = parcel.readString()
            mode = parcel.readInt()
            count = parcel.readInt()
        }

        2 -> ParcelableItem(parcel)
        3 -> LayoutConfig().apply {
            // Booleans travel as bytes in this branch, so any nonzero byte reads as true, and
            // items is read as a typed list through ParcelableItem.CREATOR.
            enabled = parcel.readByte() != 0.toByte()
            left = parcel.readInt()
            top = parcel.readInt()
            right = parcel.readInt()
            bottom = parcel.readInt()
            mode = parcel.readInt()
            angle = parcel.readFloat()
            reversed = parcel.readByte() != 0.toByte()
            items = parcel.createTypedArrayList(ParcelableItem.CREATOR)
        }



        4 -> ParcelableBundle(parcel)

        5 -> MediaItem(parcel)

        6 -> {
            // The platform MediaDescription is read first and copied field by field into a
            // MediaDescriptionCompat; a null from the platform creator makes this branch return
            // null.
            val description = MediaDescription.CREATOR.createFromParcel(parcel) as MediaDescription?
            if (description != null) {
                val mediaId = description.getMediaId()
                val title = description.getTitle()
                val subtitle = description.getSubtitle()
                val descriptionText = description.getDescription()
                val iconBitmap = description.getIconBitmap()
                val iconUri = description.getIconUri()
                var extras = description.getExtras()
                var extrasUri: Uri?
                if (extras != null) {
                    // Bundle contents are unparcelled lazily on first access, so the class loader
                    // has to be set before the getParcelable lookup below.
                    extras.setClassLoader(android.support.v4.media.session.a_2::class.java.classLoader)
                    extrasUri = extras.getParcelable("android.support.v4.media.description.MEDIA_URI")
                } else {
                    extrasUri = null
                }

                // A media URI stored in the extras means they were packed for older platforms
                if (extrasUri != null) {
                    // A bundle holding just the URI and the flag is turned back into null:
                    // {MEDIA_URI, NULL_BUNDLE_FLAG} has size 2 and becomes null, while {MEDIA_URI,
                    // x} keeps only x once both marker keys are removed.
                    if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                        extras = null
                    } else {
                        extras.remove("android.support.v4.media.description.MEDIA_URI")
                        extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                }


                // A URI found in the extras wins; otherwise getMediaUri is called only on API 23
                // and above, where MediaDescription has it, and the URI stays null below that.
                var mediaUri = extrasUri
                if (extrasUri == null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        mediaUri = description.getMediaUri()
                    } else {
                        mediaUri = null
                    }
                }

                val compat = MediaDescriptionCompat(mediaId, title, subtitle, descriptionText, iconBitmap, iconUri, extras, mediaUri)
                compat.i = description
                compat
            } else {
                null
            }
        }



        7 -> MediaMetadataCompat(parcel)

        8 -> RatingCompat(parcel.readInt(), parcel.readFloat())


        9 -> QueueItem(parcel)


        10 -> ResultReceiverWrapper().apply {
            a = ResultReceiver.CREATOR.createFromParcel(parcel)
        }


        11 -> Token(parcel.readParcelable<Parcelable>(null))
        12 -> ParcelableVolumeInfo().apply {
            // Five ints go into a, c, d, e and b in that order, not alphabetically, so the writer
            // must use the same order.
            a = parcel.readInt()
            c = parcel.readInt()
            d = parcel.readInt()
            e = parcel.readInt()
            b = parcel.readInt()
        }


        13 -> PlaybackStateCompat(parcel)

        14 -> l_2().apply {

            a = parcel.readInt()
        }

        // The parcel goes to the constructor first; the flag byte read into a comes after that.
        15 -> Y_2(parcel).also { it.a = parcel.readByte() != 0.toByte() }


        16 -> b_2(parcel)

        17 -> c_2(parcel)

        18 -> Z_2().apply {
            a = parcel.readString()
            b = parcel.readInt()
        }

        19 -> h0_2().apply {

            a = parcel.createStringArrayList()
            b = parcel.createStringArrayList()
            // Typed contents use the CREATOR fields of b_2, c_2 and Z_2, the types that kinds 16
            // to 18 build.
            c = parcel.createTypedArray(b_2.CREATOR)
            d = parcel.readInt()
            e = parcel.readString()
            f = parcel.createStringArrayList()
            g = parcel.createTypedArrayList(c_2.CREATOR)
            h = parcel.createTypedArrayList(Z_2.CREATOR)


        }



        20 -> m0_2(parcel)

        21 -> androidx.preference.c_2(parcel)

        22 -> androidx.preference.f_2(parcel)

        23 -> androidx.preference.i_2(parcel)

        24 -> androidx.preference.m_2(parcel)

        25 -> androidx.preference.B_2(parcel)

        26 -> androidx.preference.M_2(parcel)

        27 -> androidx.preference.N_2(parcel)

        28 -> J_2().apply {

            a = parcel.readInt()
            b = parcel.readInt()
            c = parcel.readInt() == 1
        }


        else -> J0_2().apply {

            a = parcel.readInt()
            b = parcel.readInt()
            d = parcel.readInt() == 1
            // The count comes before the array, and readIntArray reads its own length and throws
            // if it differs; a count of 0 or less leaves c untouched. Example: count 3 gives
            // IntArray(3), filled from a following array of 3 ints.
            val count = parcel.readInt()
            if (count > 0) {
                c = IntArray(count)
                parcel.readIntArray(c)
            }
        }
    }

    /**
     * Returns an array of nulls typed for this kind, so typed-array reads get the right element
     * type; unknown kinds get J0_2 arrays, matching the else branch above.
     */
    override fun newArray(size: Int) = when (kind) {
        0 -> arrayOfNulls<SavedState>(size)
        1 -> arrayOfNulls<ProgressInfo>(size)
        2 -> arrayOfNulls<ParcelableItem>(size)
        3 -> arrayOfNulls<LayoutConfig>(size)
        4 -> arrayOfNulls<ParcelableBundle>(size)
        5 -> arrayOfNulls<MediaItem>(size)
        6 -> arrayOfNulls<MediaDescriptionCompat>(size)
        7 -> arrayOfNulls<MediaMetadataCompat>(size)
        8 -> arrayOfNulls<RatingCompat>(size)
        9 -> arrayOfNulls<QueueItem>(size)
        10 -> arrayOfNulls<ResultReceiverWrapper>(size)
        11 -> arrayOfNulls<Token>(size)
        12 -> arrayOfNulls<ParcelableVolumeInfo>(size)
        13 -> arrayOfNulls<PlaybackStateCompat>(size)

        14 -> arrayOfNulls<l_2>(size)
        15 -> arrayOfNulls<Y_2>(size)

        16 -> arrayOfNulls<b_2>(size)
        17 -> arrayOfNulls<c_2>(size)
        18 -> arrayOfNulls<Z_2>(size)
        19 -> arrayOfNulls<h0_2>(size)
        20 -> arrayOfNulls<m0_2>(size)
        21 -> arrayOfNulls<androidx.preference.c_2>(size)
        22 -> arrayOfNulls<androidx.preference.f_2>(size)
        23 -> arrayOfNulls<androidx.preference.i_2>(size)
        24 -> arrayOfNulls<androidx.preference.m_2>(size)

        25 -> arrayOfNulls<androidx.preference.B_2>(size)
        26 -> arrayOfNulls<androidx.preference.M_2>(size)
        27 -> arrayOfNulls<androidx.preference.N_2>(size)

        28 -> arrayOfNulls<J_2>(size)

        else -> arrayOfNulls<J0_2>(size)


    }

}
