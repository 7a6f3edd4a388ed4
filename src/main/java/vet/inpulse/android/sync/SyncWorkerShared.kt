/*
 * Runs a cloud database sync as a WorkManager background job that shows a foreground progress
 * notification and reports its state to the rest of the app. requestSync enqueues one unique,
 * expedited job that needs a network connection and a signed-in session. doWork checks the session
 * again and calls runSync. runSync collects the SyncManager progress flow, converts each event
 * into a Progress value, refreshes the notification, and gathers every error into the job's output
 * Data. The isSyncing and syncProgress flows live in the companion object, so all worker instances
 * and all observers share them. On API 26+, createNotificationChannelIfRequired should run before
 * any sync, because the notifications refer to that channel id.
 */
package vet.inpulse.android.sync

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.getSystemService
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import vet.inpulse.android.R
import vet.inpulse.android.auth.AuthSessionProvider
import vet.inpulse.core.client.cloudSync.SyncElement
import vet.inpulse.core.client.cloudSync.SyncManager
import vet.inpulse.core.client.cloudSync.SynchronizationProgress
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Logger declared at file level and tagged with the worker class, so the companion functions can
 * use it as well as the worker.
 */
private val logger: LoggerInterface = appLogModule.getLogger(SyncWorkerShared::class)

class SyncWorkerShared(
    val context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {

    // Koin lazy injection: the session provider and the sync manager are resolved on first access,
    // not when the worker is built.
    private val sessionProvider: AuthSessionProvider by inject()
    private val syncManager: SyncManager by inject()
    private val notificationManager = NotificationManagerCompat.from(context)

    // UI-facing sync state published through syncProgress, which starts at Idle and only moves
    // forward while runSync consumes events.
    sealed interface Progress {
        object Idle : Progress
        object Starting : Progress
        data class Syncing(val progress: Int, val total: Int) : Progress
        object Error : Progress
        object Success : Progress
        // Set for both Interrupted and Unauthorized events, so observers cannot tell those two
        // cases apart.
        object NetworkError : Progress
    }

    private fun getErrorNotification(): Notification {
        val name = context.getString(R.string.inp_sync_error)
        val title = context.getString(R.string.inp_error_during_sync)
        return NotificationCompat.Builder(context, SYNC_NOTIFICATION_CHANNEL)
            .setTicker(name)
            .setContentTitle(name)
            .setContentText(title)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .build()
    }

    // Builds the ongoing progress notification. When isIndeterminate is true, the max and progress
    // values have no visible effect and the bar just animates.
    private fun getSyncingNotification(max: Int, progress: Int, isIndeterminate: Boolean): ForegroundInfo {
        val name = context.getString(R.string.inp_syncing)
        val title = context.getString(R.string.inp_your_data_is_being_synchronized)
        val notification =
            NotificationCompat.Builder(context, SYNC_NOTIFICATION_CHANNEL)
                .setTicker(name)
                .setContentTitle(name)
                .setContentInfo(title)
                .setOngoing(true)
                .setProgress(max, progress, isIndeterminate)
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .build()

        // The data-sync foreground service type can only be passed from API 29; older versions use
        // the two-argument constructor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(SYNC_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(SYNC_NOTIFICATION_ID, notification)
        }
    }

    // Returns whether any error was seen, plus Data whose "error" key lists every collected error.
    // An empty string means there were none.
    private suspend fun runSync(): Pair<Boolean, Data> {
        var hasError = false
        val errors = mutableListOf<Throwable>()

        // Starts at the current time, so Step events in the first second do not replace the
        // indeterminate notification.
        var lastUpdateTime = System.currentTimeMillis()

        try {
            // Suspends until the progress flow completes or throws; every state update below
            // happens inside this collection.
            syncManager.synchronizeDatabase(true).collect { progress ->
                logger.v { "SyncProgress -> $progress" }
                when (progress) {
                    SynchronizationProgress.CalculatingWhatToSync -> {
                        // isSyncing is set to true only on this event and set back to false in the
                        // finally block.
                        _isSyncing.value = true
                        _syncProgress.value = Progress.Starting
                        // Moves the worker into the foreground with an indeterminate bar before
                        // any step counts are known.
                        setForeground(getSyncingNotification(100, 0, isIndeterminate = true))
                    }

                    is SynchronizationProgress.Step -> {
                        _syncProgress.value = Progress.Syncing(progress.currentStep, progress.totalSteps)
                        val now = System.currentTimeMillis()
                        // Throttles notification updates to at most one per second. Example: steps
                        // at 500, 1200 and 1900 ms refresh only at 1200 ms, because 1900 minus
                        // 1200 is 700. So the final step may never appear in the notification.
                        if (now - lastUpdateTime > 1000) { // 1 second then update
                            lastUpdateTime = now
                            setForeground(
                                getSyncingNotification(
                                    progress.totalSteps, progress.currentStep, isIndeterminate = false
                                )
                            )
                        }

                        // Element failures are recorded but do not change syncProgress; the
                        // accumulated result is applied only on Completed.
                        when (val element = progress.element) {
                            is SyncElement.Failed -> {
                                hasError = true
                                logger.e(element.error) { "sync failed" }
                                errors += element.error
                            }

                            is SyncElement.FailedList -> {
                                hasError = true;
                                // Only the first error of a list is logged together with the total
                                // count, but every error in the list is kept for the output.
                                if (element.errors.isNotEmpty()) {
                                    logger.e(element.errors.first()) {
                                        "Failed to execute sync: returned ${element.errors.size} errors"
                                    }
                                }
                                errors += element.errors
                            }

                            is SyncElement.Success -> {}
                        }
                    }

                    is SynchronizationProgress.Crashed -> {
                        // A crash marks the state as Error at once and is also counted in the
                        // returned error flag.
                        _syncProgress.value = Progress.Error
                        hasError = true
                        logger.e(progress.error) { "sync crashed" }
                        errors += progress.error
                    }

                    // Interrupted and Unauthorized do not set hasError, so doWork reports these
                    // runs as success.
                    SynchronizationProgress.Interrupted -> {
                        _syncProgress.value = Progress.NetworkError
                    }

                    SynchronizationProgress.Unauthorized -> {
                        _syncProgress.value = Progress.NetworkError
                    }

                    SynchronizationProgress.Completed -> {
                        // error count are accumlated, last step check will update error status
                        _syncProgress.value = if (hasError) Progress.Error else Progress.Success
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the work is not recorded as a sync error or shown as
            // Error in syncProgress.
            throw e
        } catch (e: Exception) {
            // Any other exception from the flow or from setForeground ends collection and is
            // recorded like a crash.
            _syncProgress.value = Progress.Error
            hasError = true
            logger.e(e) { "failed to sync db" }
            errors += e;
        } finally {
            // Runs on every exit, including cancellation, so isSyncing never stays true after the
            // worker stops.
            _isSyncing.value = false
        }

        // Each error becomes one indexed line. Example: two errors give "0 -> error: <message>"
        // and "1 -> error: <message> cause: <cause>", each ending in a newline; the cause is added
        // only when it is not null.
        val errorString = buildString {
            errors.forEachIndexed { i, error ->
                append(i)
                append(" -> error: ")
                append(error.message)
                if (error.cause != null) {
                    append(" cause: ")
                    append(error.cause)
                }
                append("\n")
            }
        }
        val data = workDataOf("error" to errorString)
        return hasError to data
    }

    // Having no session is not treated as a failure: the work finishes successfully without
    // syncing. A run with errors returns failure carrying the error Data, so the job is not
    // retried.
    override suspend fun doWork(): Result {
        return try {
            val authSession = sessionProvider.currentAuthSession ?: run {
                logger.v {
                    "No valid account located."
                }
                return Result.success()
            }

            logger.v {
                "Syncing with account: ${authSession.email}."
            }

            val (isError, data) = runSync()

            if (isError) Result.failure(data) else Result.success()
        } catch (e: Exception) {
            logger.e(e) {
                "failed to execute sync work"
            }
            Result.failure()
        }
    }

    // WorkManager may ask for this when it runs expedited work as a foreground service. It returns
    // the same indeterminate notification used when sync starts.
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return getSyncingNotification(100, 0, isIndeterminate = true)
    }

    companion object {
        /**
         * Used both as the unique work name and as the request tag.
         */
        const val WORK_MANAGER_UNIQUE_WORK_NAME = "SyncWorkerShared.syncWorkName"
        const val SYNC_NOTIFICATION_ID = 19283
        const val SYNC_ERROR_NOTIFICATION_ID = 19284
        const val SYNC_NOTIFICATION_CHANNEL = "SyncWorkerShared.syncNotificationChannel"
        /**
         * Kept in the companion so state survives across worker instances and can be read without
         * a worker reference.
         */
        private val _isSyncing = MutableStateFlow(false)
        private val _syncProgress = MutableStateFlow<Progress>(Progress.Idle)

        val isSyncing: StateFlow<Boolean> = _isSyncing
        val syncProgress: StateFlow<Progress> = _syncProgress

        /**
         * Creates the channel only on API 26+ and only if it does not exist yet, so repeated calls
         * are harmless.
         */
        fun createNotificationChannelIfRequired(app: Application) {
            val notificationManagerCompat = app.getSystemService<NotificationManager>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManagerCompat?.run {
                    val channel = NotificationChannel(
                        SYNC_NOTIFICATION_CHANNEL,
                        app.getString(R.string.inp_synchronization),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    if (getNotificationChannel(SYNC_NOTIFICATION_CHANNEL) == null) {
                        notificationManagerCompat.createNotificationChannel(channel)
                    }
                }
            }
        }

        /**
         * Create a sync now request.
         */
        fun requestSync(
            context: Context,
            sessionProvider: AuthSessionProvider,
        ): Operation? {
            // Returns null instead of enqueueing when no one is signed in. doWork checks again
            // because the session can end before the job runs.
            if (sessionProvider.currentAuthSession == null) {
                return null
            }

            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // If the expedited quota is used up, DROP_WORK_REQUEST drops this request instead of
            // running it as regular work.
            val syncWorkRequest = OneTimeWorkRequest.Builder(SyncWorkerShared::class.java)
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                .addTag(WORK_MANAGER_UNIQUE_WORK_NAME)
                .build()

            // KEEP ignores the new request while a job with this name is pending or running, so
            // repeated calls do not stack syncs.
            return WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_MANAGER_UNIQUE_WORK_NAME, ExistingWorkPolicy.KEEP, syncWorkRequest
            ).also {
                // Logs the operation state right after enqueueing; the operation may not have
                // finished yet.
                logger.v { "enqueue(). operation.state: ${it.state.value}" }
            }
        }
    }
}
