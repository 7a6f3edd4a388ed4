/*
 * Keeps analytics events queued in SQL and reads them back in batches. saveEvent flattens each
 * Trackable into one EventRecord, and toTrackable rebuilds it when a batch is loaded. Loading and
 * deleting are separate calls, so rows stay queued until deleteOldestEvents runs.
 */
package vet.inpulse.analytics

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.db.SqlDriver
import events.EventRecord
import events.EventsAdapter
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import vet.inpulse.analytics.db.AnalyticsDatabase
import vet.inpulse.analytics.model.Batch
import vet.inpulse.analytics.model.Group
import vet.inpulse.analytics.model.Page
import vet.inpulse.analytics.model.Screen
import vet.inpulse.analytics.model.Track
import vet.inpulse.analytics.model.Trackable
import vet.inpulse.analytics.model.User

val DATABASE_VERSION = "vet.inpulse.analytics.db.DATABASE_VERSION"

/**
 * The queue of events waiting to be sent: one Events row per event, oldest first, its maps stored as
 * JSON text.
 */
internal class AnalyticsRepository(private val database: AnalyticsDatabase, private val json: Json) {

    companion object {
        /**
         * The adapter stores the type column as text.
         */
        fun create(driver: SqlDriver, json: Json) =
            AnalyticsRepository(AnalyticsDatabase(driver, EventsAdapter(TrackableTypeAdapter)), json)
    }

    /**
     * Empty maps are stored as null rather than '{}'. decode turns null back into an empty map, so
     * both read back as empty.
     */
    private fun Map<String, String>.encode(): String? = if (isEmpty()) null else json.encodeToString(this)

    private fun String?.decode(): Map<String, String> = this?.let { json.decodeFromString(it) } ?: emptyMap()

    /**
     * Each subtype fills only its own columns: traits from User or Group, event from Track,
     * properties from Track, Screen or Page, name from Screen or Page, groupId from Group. The
     * rest stay null.
     */
    suspend fun saveEvent(event: Trackable) = database.eventsQueries.insertEvent(
        EventRecord(
            userId = event.userId,
            anonymousId = event.anonymousId,
            messageId = event.messageId,
            type = event.type,
            context = event.context.encode(),
            timestamp = event.timestamp,
            traits = ((event as? User)?.traits ?: (event as? Group)?.traits)?.encode(),
            event = (event as? Track)?.event,
            properties = ((event as? Track)?.properties ?: (event as? Screen)?.properties ?: (event as? Page)?.properties)?.encode(),
            name = (event as? Screen)?.name ?: (event as? Page)?.name,
            groupId = (event as? Group)?.groupId,
        )
    )

    /**
     * Null text columns become empty strings or maps. Unknown rows give null and loadBatch drops
     * them, so a batch can hold fewer than size events.
     */
    private fun EventRecord.toTrackable(): Trackable? = when (type) {
        Trackable.Type.Track -> Track(userId, timestamp, anonymousId, context.decode(), messageId, event.orEmpty(), properties.decode())
        Trackable.Type.Screen -> Screen(userId, timestamp, anonymousId, context.decode(), messageId, name.orEmpty(), properties.decode())
        Trackable.Type.Page -> Page(userId, timestamp, anonymousId, context.decode(), messageId, name.orEmpty(), properties.decode())
        Trackable.Type.Group -> Group(userId, timestamp, anonymousId, context.decode(), messageId, groupId.orEmpty(), traits.decode())
        Trackable.Type.Identify -> User(userId, anonymousId, context.decode(), timestamp, messageId, traits.decode())
        Trackable.Type.Unknown -> null
    }

    /** The oldest [size] queued events, sent with [context]. */
    suspend fun loadBatch(size: Int, context: Map<String, String>): Batch =
        Batch(database.eventsQueries.selectLastEvents(size.toLong()).awaitAsList().mapNotNull { it.toTrackable() }, context)

    /** Removes the oldest [count] events, the ones a batch of that size was made of. */
    suspend fun deleteOldestEvents(count: Int) {
        // Stops before asking for offset -1.
        if (count <= 0) return
        // A count of 3 looks up the row at offset 2. When fewer rows exist the lookup is null and
        // nothing is deleted.
        database.eventsQueries.selectEventRowAtOffset(count - 1L).awaitAsOneOrNull()
            ?.let { database.eventsQueries.deleteEventsUpTo(it) }
    }
}
