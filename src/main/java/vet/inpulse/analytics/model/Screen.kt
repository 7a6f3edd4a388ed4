/*
 * Models a serializable screen-view event, tagged "screen" when serialized, that passes its
 * identity fields and the Screen type to Trackable.
 */
package vet.inpulse.analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("screen")
data class Screen(
    override val userId: String?,
    override val timestamp: String? = null,
    override val anonymousId: String? = null,
    override val context: Map<String, String> = emptyMap(),
    override val messageId: String? = null,
    val name: String,
    val properties: Map<String, String> = emptyMap(),
) : Trackable(
    userId, anonymousId, timestamp, context, messageId, Trackable.Type.Screen,
) {

    init {
        // The elvis binds before the inequality, so either id suffices; with both null, require
        // throws IllegalArgumentException during construction.
        require(value = userId ?: anonymousId != null) {
            "required; optional if userID is set instead"
        }
    }

}
