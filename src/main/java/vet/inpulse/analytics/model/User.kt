/*
 * Defines the serializable identify event, a Trackable of Type.Identify that carries a free-form
 * string map of user traits and refuses construction when neither user id is set.
 */
package vet.inpulse.analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "identify" labels this class when it is serialized polymorphically.
 */
@Serializable
@SerialName("identify")
data class User
constructor(
    override val userId: String?,
    override val anonymousId: String? = null,
    override val context: Map<String, String> = emptyMap(),
    override val timestamp: String? = null,
    override val messageId: String? = null,

    /**
     * Free-form dictionary of traits of the user, like email, name, etc.
     */
    val traits: Map<String, String> = emptyMap()
) : Trackable(
    userId = userId,
    anonymousId = anonymousId,
    context = context,
    timestamp = timestamp,
    messageId = messageId,
    type = Type.Identify
) {
    @JvmInline
    value class DefaultTrait(val name: String)

    // Each DefaultTrait wraps one trait key, for example Email.name is "email".
    companion object DefaultTraits {
        val Name = DefaultTrait("name")
        val Email = DefaultTrait("email")
        val Age = DefaultTrait("age")
    }

    init {
        // Either id is enough. User(userId = null) throws IllegalArgumentException because
        // anonymousId also defaults to null.
        require(!(userId == null && anonymousId == null)) {
            "required; optional if userID is set instead"
        }
    }
}
