/*
 * Shows a dialog of release notes for one version code and records in private shared preferences
 * that the notes were seen. Builder packs title and button string resources, the version code and
 * the parcelable items into the argument bundle. setArguments copies the version code right away,
 * so showIfNeeded can check the stored flag before any view exists. Once the view is created, the
 * fragment reads the arguments back and fills a RecyclerView through WhatsNewAdapter and
 * WhatsNewViewHolder. The done button writes the flag and then dismisses the dialog.
 */
package vet.inpulse.android.customviews

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vet.inpulse.android.whatsnew.R
import vet.inpulse.android.whatsnew.databinding.WhatsnewRootBinding
import vet.inpulse.libcomm.android.usb.BundleHelper

class WhatsNewControllerX : DialogFragment() {

    private lateinit var binding: WhatsnewRootBinding
    private var versionCode: String? = null

    companion object {
        private const val WHATS_NEW_PREFS = "whats-new-prefs"
        const val KEY_VERSION_CODE = "WhatsNewController.versionCode"
        const val KEY_TITLE = "WhatsNewController.title"
        const val KEY_BUTTON_TEXT = "WhatsNewController.buttonText"
        const val KEY_ITEMS = "WhatsNewController.items"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WhatsnewRootBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        versionCode = requireArguments().getString(KEY_VERSION_CODE)
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        // The title is the resource text, a space, then the version code; for example, a title
        // resource of "Release notes" with version "1.4" becomes "Release notes 1.4".
        binding.title.text =
            "${requireContext().getText(requireArguments().getInt(KEY_TITLE))} $versionCode"
        binding.doneButton.setText(requireArguments().getInt(KEY_BUTTON_TEXT))

        val items = mutableListOf<WhatsNewItem>()

        // On Android 13 and above, items are read through BundleHelper; below that, they come from
        // KEY_ITEMS. In both branches the !! throws if nothing is found, and any element that is
        // not a WhatsNewItem fails its cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val parcelables = BundleHelper.getParcelableItems(requireArguments())!!
            for (parcelable in parcelables) {
                items.add(parcelable as WhatsNewItem)
            }

        } else {
            val parcelables = requireArguments().getParcelableArray(KEY_ITEMS)!!
            for (parcelable in parcelables) {
                items.add(parcelable as WhatsNewItem)
            }
        }

        binding.recyclerView.adapter = WhatsNewAdapter(items)
        binding.doneButton.setOnClickListener {
            // Remember that this version's notes were seen so they are not shown again
            context?.getSharedPreferences(
                WHATS_NEW_PREFS, Context.MODE_PRIVATE
            )?.edit()?.apply {
                // The version code is the preference key itself, so every new version code starts
                // unset and shows its notes once.
                putBoolean(versionCode, true)
                // Inside the scope-function block, this is the editor, so this call is
                // SharedPreferences.Editor.apply. It saves asynchronously and does not recurse
                // into the Kotlin apply.
                this.apply()
            }
            // The dialog is dismissed even when context was null and no flag was written.
            dismiss()
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Keeping the version code at argument time lets showIfNeeded work on a freshly built
        // instance; onViewCreated later reads the same value again.
        versionCode = args?.getString(KEY_VERSION_CODE)
    }

    /**
     * The dialog is shown when the flag is false or absent. Only the done button sets the flag, so
     * closing the dialog any other way leaves it unset, and the next call shows it again.
     */
    fun showIfNeeded(context: Context, manager: FragmentManager, tag: String? = null) {
        if (!context.getSharedPreferences(WHATS_NEW_PREFS, Context.MODE_PRIVATE).getBoolean(
                versionCode, false
            )
        ) {
            show(manager, tag)
        }
    }

    data class WhatsNewItem(
        @StringRes val title: Int,
        @StringRes val message: Int,
        @DrawableRes val icon: Int? = null
    ) : Parcelable {
        /**
         * Fields are read in the order writeToParcel wrote them. The icon goes through writeValue
         * and readValue so that a null icon survives the round trip, while the two string ids use
         * plain ints.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as? Int
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(title)
            parcel.writeInt(message)
            parcel.writeValue(icon)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "WhatsNewItem(title=$title, message=$message, icon=$icon)"
        }

        companion object CREATOR : Parcelable.Creator<WhatsNewItem> {
            override fun createFromParcel(parcel: Parcel): WhatsNewItem {
                return WhatsNewItem(parcel)
            }

            override fun newArray(size: Int): Array<WhatsNewItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Builder {
        private var versionCode: String? = null
        /**
         * -1 marks an unset resource, and build rejects it.
         */
        private var title: Int = -1
        private var buttonText: Int = -1

        private val items = mutableListOf<WhatsNewItem>()

        @JvmOverloads
        fun addItem(@StringRes title: Int, @StringRes message: Int, @DrawableRes icon: Int? = null) =
            apply {
                items.add(WhatsNewItem(title, message, icon))
            }

        /**
         * Title and button text are checked before the version code. An empty item list is allowed
         * and produces an empty list on screen.
         */
        fun build(): WhatsNewControllerX {
            if (title == -1 || buttonText == -1) {
                throw IllegalStateException("title and button text must be specified")
            }

            if (versionCode == null) {
                throw IllegalStateException("Version code must be set")
            }

            val args = Bundle()
            args.putInt(KEY_TITLE, title)
            args.putInt(KEY_BUTTON_TEXT, buttonText)
            args.putParcelableArray(KEY_ITEMS, items.toTypedArray())
            args.putString(KEY_VERSION_CODE, versionCode)

            return WhatsNewControllerX().apply {
                setArguments(args)
            }
        }

        fun buttonText(@StringRes text: Int) = apply {
            buttonText = text
        }

        fun title(@StringRes text: Int) = apply {
            title = text
        }

        fun versionCode(tag: String) = apply {
            versionCode = tag
        }
    }

    class WhatsNewAdapter(val items: List<WhatsNewItem>) :
        RecyclerView.Adapter<WhatsNewViewHolder>() {
        /**
         * Set when the adapter is attached; onCreateViewHolder depends on this having happened
         * first.
         */
        lateinit var inflater: LayoutInflater
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            inflater = LayoutInflater.from(recyclerView.context)
        }

        override fun onBindViewHolder(holder: WhatsNewViewHolder, position: Int) {
            val item = items[position]
            // VISIBLE is set explicitly because a recycled holder may still be hidden from an item
            // that had no icon.
            if (item.icon != null) {
                holder.icon.visibility = View.VISIBLE
                holder.icon.setImageResource(item.icon)
            } else {
                holder.icon.visibility = View.GONE
            }
            holder.title.setText(item.title)
            holder.message.setText(item.message)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatsNewViewHolder {
            val root = inflater.inflate(R.layout.whatsnew_item, parent, false)
            return WhatsNewViewHolder(root)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    class WhatsNewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once per holder by its id in the item layout, then reused on
         * every bind.
         */
        val icon = view.findViewById<ImageView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val message = view.findViewById<TextView>(R.id.message)
    }
}
