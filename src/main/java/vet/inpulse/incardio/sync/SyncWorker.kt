/*
 * Runs one cloud synchronization for a single device account as a coroutine work request. The
 * account is picked from the input data. If there is no auth session, one is rebuilt from that
 * account's stored data. The organization's cloud system is then stored locally if it is missing.
 * After that, the worker blocks on the synchronization stream, pulling elements one at a time.
 * Each element goes to the app's sync status flow and refreshes the foreground progress
 * notification. Failed elements also dump the affected entity to the log, and stream errors pass
 * through the Throwable.onError extension.
 */
package vet.inpulse.incardio.sync

import android.accounts.AccountManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.core.incloud.EntityType
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.core.incloud.InCloudSynchronizationManager
import vet.inpulse.incardio.core.incloud.SynchronizationElement
import vet.inpulse.incardio.core.incloud.serializers.CommunicatorGsonBuilder
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.exams.ExamEditFragment
import vet.inpulse.incardio.utils.SyncError
import vet.inpulse.incardio.utils.SyncIdle
import vet.inpulse.incardio.utils.SyncNetworkError
import vet.inpulse.incardio.utils.SyncRunning
import vet.inpulse.incardio.utils.SyncUpdate
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.utils.isCausedByNetworkError
import java.util.UUID

/**
 * The delicate-coroutines opt-in marker is needed because the worker launches on GlobalScope;
 * placing it on the class makes code that uses the class opt in too.
 */
@DelicateCoroutinesApi
class SyncWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    companion object {
        /**
         * Both ForegroundInfo branches reuse this id, so each progress refresh replaces the same
         * notification rather than adding one.
         */
        const val NOTIFICATION_ID = 123123
        /**
         * This is the input-data key for the account name; doWork returns failure when no account
         * of the app's type has this name.
         */
        const val ACCOUNT_NAME = "SyncWorker.accountName"
    }

    /**
     * Resolved from Koin on first access; the synchronized lazy mode makes concurrent first reads
     * share one instance.
     */
    val app: InCardioApp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    /**
     * Reading app here forces the lazy lookup at construction time, so Koin must already hold the
     * InCardioApp when the worker is created.
     */
    private val logger: LoggerInterface = app.syncLogModule.getLogger(SyncWorker::class)

    /**
     * Builds the foreground notification wrapper. onSubscribe and getForegroundInfo pass an
     * indeterminate 100/0 bar, while onNext passes the element's total and count.
     */
    private fun getSyncingNotification(
        maxProgress: Int,
        currentProgress: Int,
        indeterminate: Boolean = false
    ) = NotificationCompat.Builder(
        context,
        "sync"
    ).apply {
        val syncingTitle =
            context.getString(R.string.sync_notification_title)

        setTicker(syncingTitle)
        setContentTitle(syncingTitle)
        setContentText(
            context.getString(R.string.sync_notification_text)
        )
        // An ongoing notification cannot be swiped away while the sync runs.
        setOngoing(true)
        setSmallIcon(android.R.drawable.ic_popup_sync)
        // With totalEntities 40 and count 10, the bar shows a quarter filled; if indeterminate is
        // true, the two numbers are not shown as a ratio.
        setProgress(maxProgress, currentProgress, indeterminate)
    }.build().let {
        // From Android Q on, the notification is tagged with the data-sync foreground service
        // type; older versions use the constructor without a type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                NOTIFICATION_ID,
                it,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(NOTIFICATION_ID, it)
        }
    }

    /**
     * Maps a stream failure to a session or status action. A 401 from the cloud invalidates the
     * session and emits nothing. Network failures emit SyncNetworkError, and any other failure
     * emits SyncError; both are followed by SyncIdle.
     */
    private fun Throwable.onError(
        app: InCardioApp,
        sessionProvider: AndroidAuthSessionProvider
    ) {
        var exception = this
        logger.v { "Sync Error: ${this@onError}" }
        // Only one level of cause is unwrapped, and only for runtime exceptions, so a cloud
        // exception wrapped twice is not seen as a 401.
        if (exception is RuntimeException && exception.cause != null) {
            exception = exception.cause!!
        }
        if (exception is InCloudException && exception.statusCode == 401) {
            sessionProvider.invalidateSession()
            return
        }
        if (exception.isCausedByNetworkError()) {
            // Each error status is followed by SyncIdle, so observers see a short error state and
            // then return to idle.
            GlobalScope.launch(Dispatchers.Main) {
                app.syncStatusFlow.tryEmit(SyncNetworkError)
                app.syncStatusFlow.tryEmit(SyncIdle)
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                app.syncStatusFlow.tryEmit(SyncError(exception))
                app.syncStatusFlow.tryEmit(SyncIdle)
            }
            // Only non-network failures are logged at error level; network failures appear only in
            // the verbose line above.
            logger.e(exception) { "Sync error" }
        }
    }

    /**
     * Returns failure in these cases: the account is missing, there is no cached token, the user
     * lookup fails, or the cloud-system check fails. Once the stream is subscribed, the result is
     * success, because onError handles stream errors without throwing.
     */
    override suspend fun doWork(): Result {
        val manager = AccountManager.get(context)
        val inCloudCommunicator: InCloudCommunicator = get()
        val sessionProvider: AndroidAuthSessionProvider = get()
        val inCloudDBService: InCloudDBService = get()
        val examDBService: ExamDBService = get()
        val userDBService: UserDBService = get()
        val inCloudSynchronizationManager: InCloudSynchronizationManager = get()
        val accountName = workerParams.inputData.getString(ACCOUNT_NAME)
        val gson = inCloudCommunicator.g
        val account = manager.getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE).find {
            it.name == accountName
        } ?: return Result.failure()

        // Without a session, one is rebuilt from the account's stored password, token and user
        // data.
        if (sessionProvider.currentSession() == null) {
            logger.v { "NO SESSION AVAILABLE" }
            val email = account.name
            val organizationId = manager.getUserData(account, "organization")
            val vetId = manager.getUserData(account, "vetId")
            val password = manager.getPassword(account)
            val reEmail = manager.getUserData(account, "email")
            val name = manager.getUserData(account, "name")
            val orgId = UUID.fromString(organizationId)
            // Only an already cached token is read; if none is cached, the worker fails and does
            // not request a new one.
            val currentToken = manager.peekAuthToken(account, "token")
                ?: return Result.failure()
            // With no stored vetId, the user id comes from the cloud using the cached token.
            val userId = if (vetId == null) {
                try {
                    inCloudCommunicator.getUserInformation(currentToken, orgId).id
                } catch (e: Exception) {
                    // Interrupt-caused failures return without logging; other failures are logged
                    // first, but both end in failure.
                    if (e.cause is InterruptedException) {
                        return Result.failure()
                    }
                    logger.e(e) { "Failed to get userInfo" }
                    return Result.failure()
                }
            } else {
                UUID.fromString(vetId)
            }
            // The stored email is preferred over the account name, and a missing name becomes an
            // empty string.
            sessionProvider.setAuthSession(
                AuthSession(
                    reEmail ?: email,
                    password,
                    name ?: "",
                    userId,
                    orgId,
                    currentToken
                ),
                account
            )
        }
        // This assumes currentSession returns the session that was just set when none existed
        // before.
        val session = sessionProvider.currentSession()!!
        val orgId = session.systemId
        val token = session.token
        logger.v { "INITIALIZING SYNC WITH SESSION: ${session.email}, orgId=${session.systemId}" }
        try {
            // If the session's organization has no local system record, every system returned for
            // the user is saved.
            if (!inCloudDBService.incloudSystemExists(orgId)) {
                inCloudCommunicator.getInCloudSystemsFromUser(token).forEach {
                    inCloudDBService.saveInCloudSystem(it)
                }
            }
        } catch (e: Exception) {
            if (e.cause is InterruptedException) {
                return Result.failure()
            }
            logger.e(e) { "Failed to check if incloud system exists" }
            return Result.failure()
        }

        logger.d { "Starting Sync..." }

        // SyncRunning is emitted before subscribing, so observers see the running state before the
        // first SyncUpdate.
        GlobalScope.launch(Dispatchers.Main) {
            app.syncStatusFlow.tryEmit(SyncRunning)
        }
        inCloudSynchronizationManager.synchronize().blockingSubscribe(object :
            Subscriber<SynchronizationElement> {
            // This subscription is kept so onNext can ask for the next element only after the
            // current one is handled; request(1) in onSubscribe and onNext gives one-at-a-time
            // flow.
            lateinit var subs: Subscription
            // This holds the time of the last notification refresh, used to throttle progress
            // updates.
            var lastUpdateTime = 0L
            override fun onComplete() {
                GlobalScope.launch(Dispatchers.Main) {
                    app.syncStatusFlow.tryEmit(SyncIdle)
                }
                logger.d { "Sync Finished" }
            }

            override fun onSubscribe(s: Subscription) {
                subs = s
                s.request(1L)
                // The notification stays indeterminate until the first throttled refresh in
                // onNext.
                setForegroundAsync(
                    getSyncingNotification(100, 0, true)
                )
                lastUpdateTime = System.currentTimeMillis()
            }

            override fun onNext(update: SynchronizationElement) {
                val syncUpdate = SyncUpdate(update)
                // Keep retrying until the status flow accepts the update
                while (!app.syncStatusFlow.tryEmit(syncUpdate)) {
                }
                val error = update.error
                if (error != null) {
                    logger.e(error) { "Failed to sync" }
                    dumpErrorInfo(syncUpdate, userDBService, examDBService, gson)
                }
                logger.d { "Step: $syncUpdate" }
                val updateTime = System.currentTimeMillis()
                // With elements arriving 0.4 s and 0.9 s after the last refresh, neither
                // refreshes; one arriving at 1.2 s does, and the clock restarts from it.
                if (updateTime - lastUpdateTime > 1000L) {
                    lastUpdateTime = updateTime
                    setForegroundAsync(
                        getSyncingNotification(
                            syncUpdate.update.totalEntities,
                            syncUpdate.update.count
                        )
                    )
                }
                subs.request(1L)
            }

            // No further elements are requested after an error, and doWork still returns success.
            override fun onError(e: Throwable) {
                e.onError(app, sessionProvider)
            }
        })

        logger.d { "End of syncAdapter" }
        return Result.success()
    }

    /**
     * Logs the entity behind a failed element as JSON, using the send serializer for its type. A
     * missing or non-UUID entity id returns early, and an entity not found in storage logs
     * nothing.
     */
    internal fun dumpErrorInfo(
        syncUpdate: SyncUpdate,
        userService: UserDBService,
        examService: ExamDBService,
        gson: CommunicatorGsonBuilder
    ) {
        val id = syncUpdate.update.entityID?.let { runCatching { UUID.fromString(it) }.getOrNull() }
            ?: return
        when (syncUpdate.update.entityType) {
            EntityType.ESTABLISHMENT -> userService.loadEstablishment(id)?.let {
                logger.v { gson.establishmentSendGson.toJson(it) }
            }
            EntityType.ANIMAL -> userService.loadAnimal(id)?.let {
                logger.v { gson.animalSendGson.toJson(it) }
            }
            EntityType.VETERINARIAN -> userService.loadVeterinarian(id)?.let {
                logger.v { gson.vetSendGson.toJson(it) }
            }
            EntityType.OWNER -> userService.loadOwner(id)?.let {
                logger.v { gson.ownerSendGson.toJson(it) }
            }
            EntityType.EXAM -> examService.loadExamStructure(id)?.let {
                // The loaded exam goes through the edit screen's parcel preparation before it is
                // serialized.
                ExamEditFragment.prepareExamToParcelize(it)
                logger.v { gson.examSendGson.toJson(it) }
            }
            EntityType.REPORT -> examService.loadReport(id)?.let {
                logger.v { gson.reportSendGson.toJson(it) }
            }
            // Exam data is summarised as each waveform id with the size of each sampling-map
            // entry, not as raw samples.
            EntityType.EXAM_DATA -> examService.loadExamStructure(id)?.let {
                logger.v {
                    buildString {
                        it.waveforms.forEach { waveform ->
                            append("Waveform: ${waveform.id}")
                            waveform.samplingMap.forEach { (t, u) ->
                                append(u.size().let { "  $t: size: $it" })
                            }
                        }
                    }
                }
            }
            // These types, and a null type, produce no dump.
            EntityType.DEVICE, EntityType.STATIC_DATA, null -> {}
        }
    }

    /**
     * This is the same indeterminate notification that onSubscribe sets, used when the system asks
     * for foreground info.
     */
    override suspend fun getForegroundInfo() =
        getSyncingNotification(100, 0, true)

}
