/*
 * Sets up the process on start: logging outputs, Sentry, notification channels, the signal
 * processing library, Koin dependency injection and the stored night-mode theme. It holds app-wide
 * flows that other code shares: sync status, a sync result view derived from it, recorded exams
 * and the log events of the "sync" module. Account switching stops Koin, starts a new graph and
 * restarts the UI task. Sync requests run one at a time as unique WorkManager work.
 */
package vet.inpulse.incardio

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.sentry.SentryLevel
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.timber.SentryTimberIntegration
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import med.inpulse.signal_processing.SignalProcessing
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import timber.log.Timber
import vet.inpulse.android.BackendConfig
import vet.inpulse.android.utils.addLogcatOutput
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.android.utils.priority
import vet.inpulse.android.utils.registerKoinLogger
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.account.clearLastSelectedAccount
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.settings.AppSettingsFragment
import vet.inpulse.incardio.settings.updateThemeSettings
import vet.inpulse.incardio.sync.SyncWorker
import vet.inpulse.incardio.utils.SyncIdle
import vet.inpulse.incardio.utils.SyncStatus
import vet.inpulse.incardio.utils.toResultFlow
import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LogEvent
import vet.inpulse.shared.all.log.LogLevel
import vet.inpulse.shared.all.log.LoggerModule

class InCardioApp : Application() {

    companion object {
        /**
         * Content authority whose framework sync flag requestSync turns off for the account.
         */
        const val PROVIDER_AUTHORITY = "vet.inpulse.incardio.sync.provider"
        /**
         * Single instance whose API and analytics URLs are passed to the DI module on every Koin
         * start.
         */
        val backendConfig: BackendConfig = BackendConfig()

        const val NOTIFICATION_CHANNEL_ACQUISITION = "acquisition"
        const val NOTIFICATION_CHANNEL_DB_UPLOAD = "dbUpload"
        const val NOTIFICATION_CHANNEL_REPORTS = "reports"
        const val NOTIFICATION_CHANNEL_SYNC = "sync"

        @JvmStatic
        fun logToTimber(event: LogEvent) {
            // Timber.tag applies only to the next log call on the current thread, so it must stay
            // directly before Timber.log.
            Timber.tag(event.tag)
            Timber.log(event.level.priority, event.error, event.message)
        }

        @JvmStatic
        fun isDebugOrAbove(event: LogEvent) = event.level >= LogLevel.DEBUG

        /**
         * update retries its lambda until the swap succeeds, and it + event builds a new list, so
         * concurrent appends are not lost and collectors never see a list change in place.
         */
        @JvmStatic
        fun appendSyncLog(app: InCardioApp, event: LogEvent) = app.syncLogs.update { it + event }

        /**
         * An event counts as a sync event only when its module name equals the "sync" module
         * registered by this instance.
         */
        @JvmStatic
        fun isSyncLogEvent(app: InCardioApp, event: LogEvent) = event.moduleName == app.syncLogModule.name

        @JvmStatic
        fun configureSentryIntegration(options: SentryAndroidOptions) {
            // Timber logs at ERROR or above become Sentry events, and logs at DEBUG or above
            // become breadcrumbs.
            options.addIntegration(
                SentryTimberIntegration(
                    SentryLevel.ERROR,
                    SentryLevel.DEBUG,
                )
            )
        }
    }

    /**
     * With no replay, a collector sees only statuses emitted after it subscribes; the 16 extra
     * buffer slots let tryEmit succeed without suspending while slow collectors catch up.
     */
    val syncStatusFlow = MutableSharedFlow<SyncStatus>(
        replay = 0,
        extraBufferCapacity = 16,
    ).apply {
        tryEmit(SyncIdle)
    }

    val syncResultFlow: Flow<SyncStatus> = syncStatusFlow.toResultFlow()

    /** Shared flow for exams that are recorded in a session. */
    val examRecordedFlow = MutableSharedFlow<Exam>(replay = 1)

    /**
     * Registered at TRACE so every level of the sync module's logs is produced.
     */
    val syncLogModule: LoggerModule = InpulseLogger.register("sync", LogLevel.TRACE)
    /**
     * Cleared at the start of each requestSync, so it holds the events of the latest sync only.
     */
    val syncLogs = MutableStateFlow<List<LogEvent>>(emptyList())

    /**
     * Lets requestSync(force = false) start at most one sync in this process.
     */
    private var hasSyncedOnce = false


    private fun initializeLog() {
        // Initialised before any output is added.
        InpulseLogger.init(GlobalScope)
        when {
            // In Stetho builds logs go only to logcat, and Sentry is not started.
            BuildConfig.USE_STETHO -> {
                // Only add logcat output
                InpulseLogger.addLogcatOutput()
            }

            else -> {
                InpulseLogger.addOutput("timber", AppLogTarget(0), AppLogTarget(1))

                SentryAndroid.init(this, AndroidLogger()) { options ->
                    configureSentryIntegration(options)
                }
            }
        }

        // Keep the logs of the sync module
        InpulseLogger.addOutput("sync", AppLogBridge(this), AppLogBridge(this))

        // Logger of this class
        val log = appLogModule.getLogger(InCardioApp::class)

        // Register RxJava handler that collects unhandled exceptions
        RxJavaPlugins.setErrorHandler { t ->
            log.e(t) { "Uncaught Rx Exception" }
        }
    }

    /**
     * Channels need API 26 (O). Creating a channel whose id already exists does not add a second
     * one, so this is repeated on each start.
     */
    private fun initializeNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(this)

            // Create the notification channels.
            notificationManager.createNotificationChannel(NotificationChannel(
                NOTIFICATION_CHANNEL_ACQUISITION, getString(R.string.notification_channel_acquisition), NotificationManager.IMPORTANCE_DEFAULT))
            notificationManager.createNotificationChannel(NotificationChannel(
                NOTIFICATION_CHANNEL_DB_UPLOAD, getString(R.string.notification_channel_dbUpload), NotificationManager.IMPORTANCE_DEFAULT))
            notificationManager.createNotificationChannel(NotificationChannel(
                NOTIFICATION_CHANNEL_REPORTS, getString(R.string.notification_channel_report), NotificationManager.IMPORTANCE_DEFAULT))
            notificationManager.createNotificationChannel(NotificationChannel(
                NOTIFICATION_CHANNEL_SYNC, getString(R.string.notification_channel_sync), NotificationManager.IMPORTANCE_DEFAULT))

        }
    }

    private fun startDependencies() {
        // Koin refuses a second start while one is running, so callers other than onCreate must
        // call stopKoin first.
        startKoin {
            // Route Koin's logging through InpulseLogger.
            logger(InpulseLogger.registerKoinLogger(Level.NONE))
            androidContext(this@InCardioApp)
            modules(
                createDiModule(
                    this@InCardioApp,
                    backendConfig,
                    backendConfig.incardioApiUrl,
                    backendConfig.analyticsBaseUrl,
                )
            )
        }
    }

    /**
     * Logging is set up first so that the steps after it can log.
     */
    override fun onCreate() {
        super.onCreate()

        // Initialize logging
        initializeLog()

        // Initialize the notification channels
        initializeNotificationChannels()

        // Initialize the signal processing library
        SignalProcessing.load()

        // RxJava ring buffer size
        System.setProperty("rx.ring-buffer.size", "128")

        // Start injection of the dependencies
        startDependencies()

        // Apply the night mode stored by the settings screen
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Both flags default to false when the settings screen has never stored them.
        updateThemeSettings(prefs.getBoolean(AppSettingsFragment.FORCE_NIGHT_MODE, false), prefs.getBoolean(AppSettingsFragment.NIGHT_MODE_ON, false))
    }

    fun reopenApp() {
        // Clears the current task and starts LaunchActivity as its new root.
        startActivity(Intent.makeRestartActivityTask(Intent(this, LaunchActivity::class.java).component))
    }

    /** Logout of all accounts and open the account picker screen. */
    fun requestAccountSwitch() {
        // Resolved before stopKoin, while the old graph still exists.
        val authSessionProvider = get<AndroidAuthSessionProvider>()
        authSessionProvider.stopSyncs()
        clearLastSelectedAccount(this)

        // Restarting Koin gives a new graph, so the next account does not reuse the previous
        // session's instances.
        stopKoin()
        startDependencies()
        reopenApp()
    }

    /**
     * Returns without doing anything when there is no current session or no account. By default
     * every call enqueues a new sync.
     */
    fun requestSync(force: Boolean = true) {
        val authSessionProvider = get<AndroidAuthSessionProvider>()
        authSessionProvider.currentSession() ?: return
        val accountName = authSessionProvider.account?.name ?: return
        // A non-forced call is skipped once any sync has been requested in this process.
        if (!force && hasSyncedOnce) return

        hasSyncedOnce = true
        syncLogs.update { emptyList() }
        // Setting the flag to 0 marks the account as not syncable for this authority, so the
        // framework sync adapter does not also run; WorkManager does the sync.
        ContentResolver.setIsSyncable(authSessionProvider.account, PROVIDER_AUTHORITY, 0)

        val workManager = WorkManager.getInstance(this)
        // Runs expedited when quota allows, otherwise as ordinary work rather than failing.
        // SyncWorker receives the account name under the key "SyncWorker.accountName".
        val syncWork = OneTimeWorkRequestBuilder<SyncWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(
                workDataOf("SyncWorker.accountName" to accountName)
            )
            .build()

        // APPEND_OR_REPLACE queues this request after any pending "database-sync" work, so syncs run
        // one at a time; if an earlier request in the chain failed or was cancelled, the chain is
        // replaced by this request.
        workManager.beginUniqueWork("database-sync", ExistingWorkPolicy.APPEND_OR_REPLACE, syncWork)
            .enqueue()
    }
}
