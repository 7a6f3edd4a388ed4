package vet.inpulse.analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Base class for the Group, Page, Screen, Track and User events.
 *
 * @param timestamp [String] The timestamp of the call.
 * @param context [Map] A dictionary of extra context to attach to the call.
 */
@Serializable
sealed class Trackable(
    @Transient open val userId: String? = null,
    @Transient open val anonymousId: String? = null,
    @Transient open val timestamp: String? = null,
    @Transient open val context: Map<String, String> = emptyMap(),
    @Transient open val messageId: String? = null,
    @Transient val type: Type = Type.Unknown
) {

    @Serializable
    enum class Type(val dbName: String) {
        @SerialName("unknown")
        Unknown("unknown"),
        @SerialName("identify")
        Identify("identify"),
        @SerialName("page")
        Page("page"),
        @SerialName("screen")
        Screen("screen"),
        @SerialName("group")
        Group("group"),
        @SerialName("track")
        Track("track");

        companion object {
            /**
             * Matching is exact and case-sensitive. Any other string, including empty, falls
             * through to Unknown, so parse never throws.
             */
            fun parse(value: String): Type = when(value) {
                Identify.dbName -> Identify
                Page.dbName -> Page
                Screen.dbName -> Screen
                Group.dbName -> Group
                Track.dbName -> Track
                else -> Unknown
            }
        }
    }


}
