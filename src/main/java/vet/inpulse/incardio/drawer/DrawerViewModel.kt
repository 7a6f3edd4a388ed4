/*
 * Publishes drawer state as LiveData fed by two coroutines that start when the view model is built
 * and run in viewModelScope. One mirrors each sync status from the app's sync flow, passes
 * running, success and error statuses on to the drawer, and shows a status bar for five seconds
 * after a finished sync. The other watches the auth session and pairs each non-null session with
 * its InCloud system, loaded from the local database on the IO dispatcher.
 */
package vet.inpulse.incardio.drawer

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.InCloudSystem
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.utils.SyncError
import vet.inpulse.incardio.utils.SyncNetworkError
import vet.inpulse.incardio.utils.SyncRunning
import vet.inpulse.incardio.utils.SyncStatus
import vet.inpulse.incardio.utils.SyncSuccess

class DrawerViewModel : BaseViewModel() {
    val currentSession = MutableLiveData<Pair<AuthSession, InCloudSystem>>()
    val syncStatus = MutableLiveData<SyncStatus>()
    /**
     * Stays null until the first matching status arrives, then holds the last one the drawer
     * accepted.
     */
    val syncStatusDrawer = MutableLiveData<SyncStatus?>(null)
    val syncStatusBarVisibility = MutableLiveData(View.GONE)
    val api by inject<InCloudCommunicator>()

    init {
        viewModelScope.launch {
            incardioApp.syncResultFlow.collect { status ->
                syncStatus.postValue(status)

                if (status == SyncRunning || status == SyncSuccess || status == SyncNetworkError || status is SyncError) {
                    syncStatusDrawer.postValue(status)
                }

                if (status is SyncError || status is SyncNetworkError || status is SyncSuccess) {
                    logger.v { "sync result: $status" }
                    syncStatusBarVisibility.postValue(View.GONE)

                    syncStatusBarVisibility.postValue(View.VISIBLE)
                    // The collector handles one status at a time, so the next status waits until
                    // the bar is hidden again.
                    delay(5000)
                    syncStatusBarVisibility.postValue(View.GONE)
                }
            }
        }

        viewModelScope.launch {
            // If the provider is not this type, nothing is observed and currentSession is never
            // set.
            val provider = sessionProvider as? AndroidAuthSessionProvider ?: return@launch
            provider.observeSession().collect { session ->
                if (session == null) return@collect

                // If the load throws or returns null, nothing is posted and currentSession keeps
                // its previous pair.
                val systemResult = runCatching {
                    withContext(Dispatchers.IO) {
                        incloudDB.loadInCloudSystem(session.systemId)
                    }
                }
                val system = systemResult.getOrNull()
                if (system != null) {
                    currentSession.postValue(session to system)
                }
            }
        }
    }
}
