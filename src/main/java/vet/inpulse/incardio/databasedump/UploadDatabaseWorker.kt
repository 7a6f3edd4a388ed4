/*
 * Uploads a database file from a WorkManager coroutine worker and shows a notification for
 * progress and for the result. configure packs the file path into the input data, and doWork reads
 * it back. doWork resolves its collaborators through Koin, promotes itself to a foreground worker,
 * and builds an API client whose token refresher logs in with the session's email and password. It
 * then streams the file and waits for the last upload progress value. A Failed value or any thrown
 * exception posts the error notification and returns failure with an "error" string, and any other
 * outcome posts the success notification.
 */
package vet.inpulse.incardio.databasedump

import android.app.Notification
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavDeepLinkBuilder
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.await
import androidx.work.workDataOf
import io.ktor.client.HttpClient
import io.ktor.http.Url
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.last
import okhttp3.OkHttpClient
import okio.source
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import vet.inpulse.android.BackendConfig
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.client.apis.AccessToken
import vet.inpulse.core.client.apis.AccessTokenRefresher
import vet.inpulse.core.client.apis.ApiResult
import vet.inpulse.core.client.apis.AuthenticationApi
import vet.inpulse.core.client.apis.UploadProgress
import vet.inpulse.core.client.apis.getAuthSession
import vet.inpulse.core.client.apis.impl.ApplicationApiConfig
import vet.inpulse.core.client.apis.impl.ApplicationApiKtor
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.shared.all.utils.isCausedByNetworkError

/**
 * Implements KoinComponent so that doWork can resolve its dependencies with get().
 */
class UploadDatabaseWorker(
    val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams),
    KoinComponent {

    private val logger = appLogModule.getLogger(UploadDatabaseWorker::class)
    /**
     * Posts the result notifications, which are separate from the foreground notification managed
     * by WorkManager.
     */
    val notificationManager = NotificationManagerCompat.from(context)

    companion object {
        const val INPUT_FILE = "UploadDatabaseWorker.inputFile"

        // Stores the absolute path, so doWork can rebuild the File without depending on the
        // working directory. Pass the returned Data as the work request's input.
        fun configure(fileToUpload: File): Data {
            return workDataOf(
                INPUT_FILE to fileToUpload.absolutePath
            )
        }
    }

    /**
     * Tapping the notification deep-links into the app settings destination of the main graph, and
     * auto-cancel dismisses it after the tap.
     */
    private fun buildErrorNotification(): ForegroundInfo {
        val builder = NotificationCompat.Builder(context, "dbUpload")
            .setContentTitle(context.getString(R.string.upload_database_notification_title))
            .setContentText(context.getString(R.string.upload_database_notification_local_file_only))
            .setSmallIcon(R.drawable.ic_error_outline_24px)
            .setContentIntent(
                NavDeepLinkBuilder(context)
                    .setComponentName(MainActivity::class.java)
                    .setGraph(R.navigation.main_graph)
                    .setDestination(R.id.appSettingsFragment)
                    .createPendingIntent()
            )
            .setAutoCancel(true)

        return buildForegroudInfo(builder.build())
    }

    /**
     * All three notifications share this foreground id, so each one replaces the previous
     * foreground notification.
     */
    private fun buildForegroudInfo(notification: Notification): ForegroundInfo {
        // Foreground service types exist only from Android Q, so older versions pass 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                1949,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            ForegroundInfo(
                1949,
                notification,
                0,
            )
        }
    }


    /**
     * Only the Notification inside the ForegroundInfo is used here; it is posted under its own id,
     * apart from the foreground one.
     */
    private fun showResultNotification(info: ForegroundInfo) {
        notificationManager.notify(DUMP_DB_RESULT_NOTIFICATION_ID, info.notification)
    }

    /**
     * setOngoing keeps the user from swiping the notification away while the upload runs.
     */
    private fun buildOngoingNotification(): ForegroundInfo {
        val builder = NotificationCompat.Builder(context, "dbUpload")
            .setContentTitle(context.getString(R.string.upload_database_notification_title))
            .setContentText(context.getString(R.string.upload_database_notification_ongoing))
            .setSmallIcon(R.drawable.ic_baseline_cloud_upload_24)
            .setOngoing(true)

        return buildForegroudInfo(builder.build())
    }

    private fun buildSuccessNotification(): ForegroundInfo {
        val builder = NotificationCompat.Builder(context, "dbUpload")
            .setContentTitle(context.getString(R.string.upload_database_notification_title))
            .setContentText(context.getString(R.string.upload_database_notification_success))
            .setSmallIcon(R.drawable.ic_baseline_check_24)
        return buildForegroudInfo(builder.build())
    }

    override suspend fun doWork(): Result {
        // A missing path fails at once, without any notification.
        val uploadFile = this.workerParams.inputData.getString(INPUT_FILE) ?: return Result.failure()

        try {
            // Without a current session the worker fails before going foreground, and no
            // notification is shown.
            val auth = get<AndroidAuthSessionProvider>().currentSession() ?: return Result.failure()
            val okHttpClient = get<OkHttpClient>()
            val apiAuth: AuthenticationApi = get()
            val backendConfig: BackendConfig = get()
            val infrastructureFactory: HttpClient = get()
            val config =
                ApplicationApiConfig(baseUrl = Url(backendConfig.monitorApiUrl), log = false)

            // Waits until the foreground promotion completes before starting the long upload.
            setForegroundAsync(buildOngoingNotification()).await()

            val api: ApplicationApiKtor = ApplicationApiKtor(
                client = infrastructureFactory,
                tokenRefresher = object : AccessTokenRefresher {
                    // The atomic delegate lets currentTokenOrNull see the latest token written by
                    // a refresh on another thread.
                    var token: AccessToken? by atomic(null)
                    override fun currentTokenOrNull(): AccessToken? = this.token

                    // Refreshing means logging in again with the stored credentials.
                    override suspend fun refreshTokenOrNull(): AccessToken? {
                        val result = apiAuth.getAuthSession(
                            auth.email,
                            auth.password
                        )
                        // Any non-successful login clears the cached token
                        val session = if (result is ApiResult.Success) result.value else null
                        this.token = session?.accessToken
                        return session?.accessToken
                    }
                },
                config = config,
            )

            val file = File(uploadFile)
            // The file goes as a one-shot body, which a retry after a 401 would send empty: log in first.
            api.tokenRefresher.refreshTokenOrNull()
            // uploadDatabase returns a flow of progress values, and last() suspends until it
            // completes, keeping only the final one. An empty flow makes last() throw, which the
            // catch below handles.
            api.uploadDatabase(
                file.source(),
                file.length(),
            ).last().also {
                logger.d { it.toString() }
            }.also {
                when (it) {
                    is UploadProgress.Failed -> it.error.printStackTrace()
                    else -> Unit
                }
            }.apply {
                // Only Failed counts as failure; any other final value falls through to the
                // success path.
                if (this is UploadProgress.Failed) {
                    showResultNotification(buildErrorNotification())
                    return Result.failure(workDataOf("error" to this.error.toString()))
                }
            }
        } catch (e: Exception) {
            // Covers failures from Koin lookup, foreground promotion, login and the upload itself.
            showResultNotification(buildErrorNotification())
            // A RuntimeException is unwrapped to its cause; without a cause, the exception itself
            // is used.
            val error = if (e is RuntimeException) {
                e.cause ?: e
            } else {
                e
            }
            error?.also {
                // Network errors are not logged as errors, but they still produce a failure
                // result.
                if (!it.isCausedByNetworkError()) {
                    logger.e(it) { "Failed to dump db" }
                }
            }

            // The failure output carries the error's toString under the "error" key.
            return Result.failure(workDataOf("error" to error.toString()))
        }

        // Reached only when the upload finished without a Failed value.
        showResultNotification(buildSuccessNotification())
        return Result.success()
    }
}
