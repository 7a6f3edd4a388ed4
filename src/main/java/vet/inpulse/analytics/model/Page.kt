/*
 * Models a page-view event, serialized under the name "page", which hands its identity, timestamp,
 * context and message id to Trackable as type Page and adds a page name and properties.
 */
package vet.inpulse.analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("page")
public data class Page(

    override val userId: String?,

    override val timestamp: String? = null,

    override val anonymousId: String? = null,

    override val context: Map<String, String> = emptyMap(),

    override val messageId: String? = null,

    public val name: String,

    public val properties: Map<String, String> = emptyMap(),

    ) : Trackable(userId, anonymousId, timestamp, context, messageId, Trackable.Type.Page) {
    init {
        // Construction throws IllegalArgumentException when both userId and anonymousId are null;
        // either one alone is enough.
        require((userId ?: anonymousId) != null) { "required; optional if userID is set instead" }
    }
}
