/*
 * Turns analytics calls for events, screens, groups and user identity into records that carry a
 * local timestamp and a shared context, saves each record through the repository on a background
 * scope, and then offers it to a shared flow. The companion's init builds a single instance from
 * the Segment API client, a SQL driver that can optionally log, and a work manager whose install
 * runs after the instance is stored. After that, instance() returns the stored instance or throws.
 * uploadTracks loads a batch, posts it and, when the post returns true, deletes as many of the
 * oldest stored records as the batch held. An atomic flag keeps uploads from overlapping, and a
 * disabled flag makes event, screen, setGroup, setUser and uploadTracks return early.
 */
package vet.inpulse.analytics

import app.cash.sqldelight.logs.LogSqliteDriver
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import co.touchlab.kermit.StaticConfig
import io.ktor.client.HttpClient
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import io.ktor.http.Url
import vet.inpulse.analytics.api.SegmentApi
import vet.inpulse.analytics.api.SegmentApiConfig
import vet.inpulse.analytics.api.getDefaultKtorClientEngine
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory
import vet.inpulse.analytics.model.Group
import vet.inpulse.analytics.model.Screen
import vet.inpulse.analytics.model.Track
import vet.inpulse.analytics.model.Trackable
import vet.inpulse.analytics.model.User

class Analytics private constructor(
    private val appName: String,
    private val api: SegmentApi,
    private val repository: AnalyticsRepository,
    private val json: Json,
    private val dispacher: CoroutineDispatcher,
    private val logAnalytics: Boolean
) {
    /**
     * When logAnalytics is false, the minimum severity is Assert, so every logger.d call below is
     * filtered out.
     */
    private val logger = Logger(
        config = if (logAnalytics) StaticConfig(Severity.Debug) else StaticConfig(Severity.Assert),
        tag = "Analytics"
    )
    /**
     * SupervisorJob keeps one failed save from cancelling the scope or the other launched saves.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispacher)
    /**
     * Claimed by compareAndSet in uploadTracks and cleared in its finally block, so only one
     * upload runs at a time.
     */
    private val uploadingTracks = atomic(false)
    private val _isDisabled = atomic(false)
    val isDisabled get() = _isDisabled.value

    companion object {
        private var privateInstance: Analytics? = null
        private val lock = Any()

        fun init(
            appName: String,
            baseUrl: Url,
            writerKey: String,
            sqlDriverFactory: AnalyticsSqlDriverFactory = defaultSqlDriverFactory,
            workerManagerFactory: WorkManagerInstanceFactory = defaultWorkManagerFactory,
            httpClient: HttpClient = HttpClient(getDefaultKtorClientEngine()),
            dispatcher: CoroutineDispatcher = Dispatchers.IO,
            logSql: Boolean = false,
            logHttp: Boolean = false,
            logAnalytics: Boolean = false
        ): Analytics {
            // A second init returns the first instance and ignores all of its own arguments.
            privateInstance?.let { return it }
            val api = SegmentApi(config = SegmentApiConfig(baseUrl, writerKey, logHttp), client = httpClient)

            // With logSql, the driver is wrapped so that each SQL message is logged at debug level
            // under its own tag.
            val trackDriver = sqlDriverFactory.getDriver("analytics-database").let {
                if (logSql) {
                    val logger = Logger.withTag("AnalyticsSql")
                    LogSqliteDriver(it) { message ->
                        logger.d { message }
                    }
                } else it
            }

            val repository = AnalyticsRepository.create(trackDriver, Json.Default)
            val workManagerInstance = workerManagerFactory.workManagerInstance

            val analytics = Analytics(
                appName = appName,
                api = api,
                repository = repository,
                json = Json.Default,
                dispacher = dispatcher,
                logAnalytics = logAnalytics
            )

            // The instance is stored before install runs, so instance() already succeeds by the
            // time install is called.
            synchronized(lock) {
                privateInstance = analytics
            }

            workManagerInstance.install()

            return analytics
        }

        /**
         * Throws IllegalArgumentException if init has not stored an instance yet.
         */
        fun instance(): Analytics = synchronized(lock) {
            privateInstance ?: throw IllegalArgumentException("Analytics was not initialized!")
        }
    }

    private val clock = Clock.System

    private fun getNowTimestamp(): String {
        return clock.now().toLocalDateTime(TimeZone.currentSystemDefault()).toString()
    }

    /**
     * Created once for each instance and sent only while no user id is set.
     */
    private val anonymousId = generateRandomId()
    var user: User? = null
        private set

    /**
     * The library entry is a JSON-encoded string, {"name":"inpulse-analytics","version":"0.0.1"},
     * and not a nested map.
     */
    private val defaultContext = mapOf(
        "app" to appName,
        "library" to json.encodeToString(
            mapOf(
                "name" to "inpulse-analytics",
                "version" to "0.0.1"
            )
        )
    )

    // Create a SharedFlow for tracked events
    private val _eventStream = MutableSharedFlow<Trackable>(
        extraBufferCapacity = 16 // Buffer a few events in case processing is slower
    )
    val eventStream: SharedFlow<Trackable> = _eventStream

    private var isUploadingTracks: Boolean
        get() = uploadingTracks.value
        private set(value) {
            uploadingTracks.value = value
        }

    fun event(eventName: String, properties: Map<String, String> = emptyMap()) {
        if (isDisabled) return
        logger.d { "event(eventName: $eventName, properties: $properties)" }

        // Exactly one of userId and anonymousId is non-null, depending on whether setUser has run.
        val event = Track(
            userId = user?.userId,
            anonymousId = if (user?.userId == null) anonymousId else null,
            context = defaultContext,
            event = eventName,
            properties = properties,
            timestamp = getNowTimestamp()
        )

        // Saving runs off the caller's thread, and the record is emitted only after the save
        // returns. If the save throws, nothing is emitted.
        scope.launch {
            // Store in database, then emit to stream
            repository.saveEvent(event)
            // There is no replay. With no subscribers the record is simply dropped from the flow.
            // If a slow subscriber has filled the 16 extra slots, tryEmit returns false, which is
            // ignored, and the record stays only in storage.
            _eventStream.tryEmit(event)
        }
    }

    fun screen(screenName: String, properties: Map<String, String> = emptyMap()) {
        if (isDisabled) return
        logger.d { "setUser(screenName: $screenName, properties: $properties)" }
        val screen = Screen(
            userId = user?.userId,
            anonymousId = if (user?.userId == null) anonymousId else null,
            context = defaultContext,
            name = screenName,
            properties = properties,
            timestamp = getNowTimestamp()
        )

        scope.launch {
            // Store in database, then emit to stream
            repository.saveEvent(screen)
            _eventStream.tryEmit(screen)
        }
    }

    fun setGroup(groupId: String) {
        if (isDisabled) return
        // Without a user id, the group call is dropped silently. Group records never carry an
        // anonymousId.
        if (user?.userId == null) return

        logger.d { "setGroup(groupId: $groupId)" }

        val group = Group(
            userId = user?.userId,
            context = defaultContext,
            groupId = groupId,
            timestamp = getNowTimestamp(),
        )

        scope.launch {
            // Store in database, then emit to stream
            repository.saveEvent(group)
            _eventStream.tryEmit(group)
        }
    }

    fun setIsDisabled(isDisabled: Boolean) {
        _isDisabled.value = isDisabled
    }

    fun setUser(userId: String, name: String?, email: String?) {
        if (isDisabled) return
        logger.d { "setUser(userId: $userId, name: $name, email: $email)" }
        val event = User(
            userId = userId,
            context = defaultContext,
            timestamp = getNowTimestamp(),
            traits = buildMap {
                // A null name or email is left out of traits rather than stored as a null value.
                if (name != null) put("name", name)
                if (email != null) put("email", email)
            }
        )
        // The user is set synchronously, before the save finishes, so calls made right after this
        // one already carry the user id.
        user = event

        scope.launch {
            // Store in database, then emit to stream
            repository.saveEvent(event)
            _eventStream.tryEmit(event)
        }
    }

    /**
     * Returns success(true) without uploading when analytics is disabled, when another upload
     * holds the flag, or when the loaded batch is empty.
     */
    suspend fun uploadTracks(batchSize: Int = 100): Result<Boolean> {
        if (isDisabled) return Result.success(true)
        logger.d { "uploadTracks(batchSize: $batchSize). isUploadingTracks: $isUploadingTracks" }
        if (!uploadingTracks.compareAndSet(false, true)) return Result.success(true)
        return try {
            isUploadingTracks = true
            val batch = repository.loadBatch(batchSize, defaultContext)
            logger.d { "uploadTracks(). Loaded batch with size: ${batch.batch.size}." }

            if (batch.batch.isEmpty()) {
                Result.success(true)
            } else {
                val result = api.batch(batch)
                // Deletion runs only when the result is success(true). A success(false) or a
                // failure is returned unchanged and no rows are deleted. For example, 37 loaded
                // records that upload successfully lead to deleteOldestEvents(37).
                if (result.isSuccess && result.getOrNull() == true) {
                    logger.d { "uploadTracks(). Uploaded track successfully." }
                    // A failed deletion is only logged. The caller still gets the upload result.
                    result.runCatching {
                        repository.deleteOldestEvents(batch.batch.size)
                    }.onFailure {
                        logger.e(it) { "could not delete oldest events." }
                    }
                }
                result.onFailure {
                    logger.e(it) { "uploadTracks(). Failed to upload tracks." }
                }
                result
            }
        } finally {
            // The flag is cleared even when loadBatch or api.batch throws, and such an exception
            // propagates to the caller instead of being wrapped in a Result.
            isUploadingTracks = false
        }
    }
}
