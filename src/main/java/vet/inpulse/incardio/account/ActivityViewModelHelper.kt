/*
 * Resolves the view model store, factory and creation extras from a fragment's host activity, so
 * view models obtained through them are shared by that activity's fragments; it also offers small
 * string-building and debug-logging helpers.
 */
package vet.inpulse.incardio.account

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Shared helpers: view model lookups on a fragment's host activity, string building and debug logging.
 */
object ActivityViewModelHelper {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so these
     * lookups must run only while it is attached.
     */
    fun viewModelStore(fragment: Fragment, className: String?): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

    fun defaultViewModelFactory(
        fragment: Fragment,
        className: String?,
    ): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

    fun defaultCreationExtras(fragment: Fragment, className: String?): CreationExtras {
        return fragment.requireActivity().defaultViewModelCreationExtras
    }

    /**
     * A null value or suffix is appended as the text "null"; for example, concat("a", null, "b")
     * gives "anullb".
     */
    fun concat(prefix: String, value: String?, suffix: String?): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    fun debugLog(value: Int, message: String, tag: String?) {
        Log.d(tag, StringBuilder(message).append(value).toString())
    }

    fun appendFormatted(value: Long, suffix: String?, builder: StringBuilder) {
        builder.append(value)
        builder.append(suffix)
    }
}
