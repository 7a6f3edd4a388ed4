package vet.inpulse.analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A track call records an action the user performed, as an [event] with its [properties].
 *
 * @param userId [String] The ID associated with the user.
 * @param timestamp [String] The timestamp of the call.
 * @param anonymousId [String] An ID associated with the user when you don't know who they are.
 * Required when [userId] is not set.
 * @param context [Map] A dictionary of extra context to attach to the call.
 * @param messageId [String] The ID of the message.
 * @param event [String] The name of the event you're tracking.
 * @param properties [Map] A dictionary of properties for the event.
 */
@SerialName("track")
@Serializable
data class Track(
    override val userId: String?,
    override val timestamp: String? = null,
    override val anonymousId: String? = null,
    override val context: Map<String, String> = emptyMap(),
    override val messageId: String? = null,
    val event: String,
    val properties: Map<String, String> = emptyMap()
) : Trackable(
    userId, anonymousId, timestamp, context, messageId, Trackable.Type.Track
) {
    /**
     * Every construction, including deserialization, throws IllegalArgumentException when both IDs
     * are null. Either one alone is enough. userId has no default, so callers must pass it
     * explicitly, even as null.
     */
    init {
        require(userId != null || anonymousId != null) {
            "required; optional if userID is set instead"
        }
    }
}
