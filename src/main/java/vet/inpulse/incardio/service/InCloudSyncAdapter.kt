/*
 * Runs a system-triggered cloud sync and turns its failures into app status updates. onPerformSync
 * blocks on the synchronization stream through InCloudSyncSubscriber, which publishes progress and
 * hands any error back to onError here. onError ends the session on an HTTP 401, and otherwise
 * emits a failure status followed by SyncIdle on the app's status flow.
 */
package vet.inpulse.incardio.service

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.core.incloud.InCloudSynchronizationManager
import vet.inpulse.incardio.utils.SyncError
import vet.inpulse.incardio.utils.SyncIdle
import vet.inpulse.incardio.utils.SyncNetworkError
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.utils.isCausedByNetworkError

/**
 * The superclass flags request auto-initialization and forbid parallel syncs, so only one sync
 * runs at a time.
 */
class InCloudSyncAdapter(
    context: Context
): AbstractThreadedSyncAdapter(context, true, false), KoinComponent {
    internal val logger: LoggerInterface = appLogModule.getLogger(InCloudSyncAdapter::class)

    /**
     * blockingSubscribe keeps this method from returning until the stream ends, since the
     * framework treats the sync as finished once it returns.
     */
    override fun onPerformSync(
        account: Account,
        extras: Bundle,
        authority: String,
        provider: ContentProviderClient,
        syncResult: SyncResult
    ) {
        // Runs the same two-way sync as SyncWorker; the subscriber publishes its progress.
        get<InCloudSynchronizationManager>().synchronize()
            .blockingSubscribe(InCloudSyncSubscriber(this, inject<InCardioApp>(), get()))
    }

    internal fun onError(
        e: Throwable,
        app: InCardioApp,
        sessionProvider: AndroidAuthSessionProvider
    ) {
        logger.d { "Sync Error" }
        // Only one level of wrapping is removed, so an InCloudException wrapped once is still seen
        // as a 401, but a deeper nesting is not.
        val cause = e.cause ?: e

        // A rejected login only invalidates the session and emits no status.
        if (cause is InCloudException && cause.statusCode == 401) {
            sessionProvider.invalidateSession()
        } else if (cause.isCausedByNetworkError()) {
            // Both emits run later in a Main-thread coroutine, so onError returns before observers
            // see the failure and then the return to idle.
            GlobalScope.launch(Dispatchers.Main) {
                app.syncStatusFlow.tryEmit(SyncNetworkError)
                app.syncStatusFlow.tryEmit(SyncIdle)
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                app.syncStatusFlow.tryEmit(SyncError(cause))
                app.syncStatusFlow.tryEmit(SyncIdle)
            }
            // Only unexpected failures are logged at error level.
            logger.e(cause) { "Failed to synchronize" }
        }
    }
}
