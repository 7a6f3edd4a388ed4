/*
 * Holds one Events row as nullable strings plus a required Trackable.Type, in the same column
 * order that EventRowMapper reads and insertEvent binds.
 */
package events

import vet.inpulse.analytics.model.Trackable

data class EventRecord(
            val userId: String?,
            val anonymousId: String?,
            val messageId: String?,
            val type: Trackable.Type,
            val context: String?,
            val timestamp: String?,
            val traits: String?,
            val event: String?,
            val properties: String?,
            val name: String?,
            val groupId: String?,
        ) {
  /**
   * Prints with the prefix Events rather than the class name and lists every field, including
   * nulls.
   */
  override fun toString(): String =
      "Events(userId=$userId, anonymousId=$anonymousId, messageId=$messageId, type=$type, context=$context, " +
          "timestamp=$timestamp, traits=$traits, event=$event, properties=$properties, name=$name, groupId=$groupId)"
}
