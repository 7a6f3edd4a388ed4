/*
 * Defines a serializable group event, tagged "group" when serialized, which hands its identity
 * fields and Type.Group to Trackable and rejects construction when both userId and anonymousId are
 * null.
 */
package vet.inpulse.analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Associate your users with a group.
 */
@SerialName("group")
@Serializable
data class Group(
    override val userId: String?,
    override val timestamp: String? = null,
    override val anonymousId: String? = null,
    override val context: Map<String, String> = mapOf(),
    override val messageId: String? = null,
    val groupId: String,
    val traits: Map<String, String> = emptyMap(),
) : Trackable(userId, anonymousId, timestamp, context, messageId, Type.Group) {
    init {
        // Elvis binds tighter than !=, so this tests (userId ?: anonymousId) != null: userId null
        // with anonymousId "a" passes, while both null throws IllegalArgumentException.
        require(userId ?: anonymousId != null) { "required; optional if userID is set instead" }
    }
}
