/*
 * Passes sync progress to the app's status flow one element at a time. onSubscribe requests the
 * first element, and each onNext requests the next only after its update is emitted, so the
 * producer never runs ahead. Completion emits SyncIdle, and errors go to the adapter's onError.
 */
package vet.inpulse.incardio.service

import kotlin.Lazy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.incloud.SynchronizationElement
import vet.inpulse.incardio.utils.SyncIdle
import vet.inpulse.incardio.utils.SyncUpdate

class InCloudSyncSubscriber(
    private val adapter: InCloudSyncAdapter,
    private val appDelegate: Lazy<InCardioApp>,
    private val sessionProvider: AndroidAuthSessionProvider
): Subscriber<SynchronizationElement> {
    /**
     * Set in onSubscribe, which Reactive Streams calls before any onNext.
     */
    private lateinit var subs: Subscription

    override fun onComplete() {
        GlobalScope.launch(Dispatchers.Main) {
            appDelegate.resolve().syncStatusFlow.tryEmit(SyncIdle)
        }
        adapter.logger.d { "Sync Finished" }
    }

    override fun onError(e: Throwable) {
        adapter.onError(e, appDelegate.resolve(), sessionProvider)
    }

    override fun onSubscribe(d: Subscription) {
        subs = d
        d.request(1)
    }

    /**
     * Unlike onComplete, this emits on the calling thread, which waits here until the update is
     * accepted.
     */
    override fun onNext(update: SynchronizationElement) {
        val syncUpdate = SyncUpdate(update)
        // Retry until the status flow accepts the update
        while (!appDelegate.resolve().syncStatusFlow.tryEmit(syncUpdate));
        if (update.error != null) {
            adapter.logger.e { "Failed to synchronize" }
        }
        subs.request(1)
    }

    companion object {
        /**
         * Reading value resolves the injected app on first use.
         */
        private fun Lazy<InCardioApp>.resolve(): InCardioApp {
            return this.value
        }
    }
}
