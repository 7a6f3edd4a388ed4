/*
 * Holds the two required string arguments, chat room and title, and converts them to and from a
 * Bundle and a SavedStateHandle under the keys "chatRoom" and "title". The writers and readers
 * must use the same keys. The readers reject a missing key or a null value with
 * IllegalArgumentException, so a Bundle built by toBundle reads back unchanged through fromBundle.
 */
package vet.inpulse.incardio.utils

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ChatWebViewActivityArgs(
        val chatRoom: String,
        val title: String
        ) : NavArgs {
    /**
     * Stores both values as strings under the keys that fromBundle checks.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("chatRoom", this.chatRoom)
        result.putString("title", this.title)
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("chatRoom", this.chatRoom)
        result.set("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatWebViewActivityArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = ChatWebViewActivityArgs::class.java.classLoader
            val __chatRoom : String?
            if (bundle.containsKey("chatRoom")) {
                __chatRoom = bundle.getString("chatRoom")
                if (__chatRoom == null) {
                    throw IllegalArgumentException("Argument \"chatRoom\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chatRoom\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            // Both values are non-null here, because every null or missing case has already
            // thrown.
            return ChatWebViewActivityArgs(__chatRoom, __title)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChatWebViewActivityArgs {
            // Works like fromBundle but reads from a SavedStateHandle and has no class loader
            // step.
            val __chatRoom : String?
            if (savedStateHandle.contains("chatRoom")) {
                __chatRoom = savedStateHandle.get<String>("chatRoom")
                if (__chatRoom == null) {
                    throw IllegalArgumentException("Argument \"chatRoom\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chatRoom\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (savedStateHandle.contains("title")) {
                __title = savedStateHandle.get<String>("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            return ChatWebViewActivityArgs(__chatRoom, __title)
        }
    }
}
