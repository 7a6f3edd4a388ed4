/*
 * Gives view models injected app services and a helper that runs work on the IO dispatcher.
 * launchAndPost hands its block to launchOnIo, which runs the block inside the receiver scope. A
 * success goes to a callback, which for launchAndPost posts the value to a LiveData, and a failure
 * is posted to errorEvents.
 */
package vet.inpulse.incardio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.inject
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.core.incloud.InCloudSynchronizationManager
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.general.GeneralDBService
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.utils.Event
import vet.inpulse.shared.all.log.LoggerInterface

open class BaseViewModel : ViewModel(), KoinComponent {
    /**
     * this::class is the runtime subclass, so log entries carry the concrete view model's name.
     */
    val logger: LoggerInterface = appLogModule.getLogger(this::class)

    /**
     * Dependencies resolve from the global Koin container, so it must be started before any
     * injected property is first read.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Each by inject() resolves lazily, on first access rather than at construction.
     */
    val incardioApp: InCardioApp by inject()
    val generalDb: GeneralDBService by inject()
    val examDb: ExamDBService by inject()
    val incloudDB: InCloudDBService by inject()
    val sessionProvider: AuthSessionProvider by inject()
    val communicator: InCloudCommunicator by inject()
    val syncManager: InCloudSynchronizationManager by inject()
    val userDb: UserDBService by inject()

    public val errorEvents = MutableLiveData<Event<Throwable>>()


    /** Runs [block] on the IO dispatcher and posts its result to [liveData]. */
    fun <R> launchAndPost(
        liveData: MutableLiveData<R> = MutableLiveData(),
        nonCancellable: Boolean = false,
        block: suspend CoroutineScope.() -> R,
    ): MutableLiveData<R> {
        // postValue is used because the result may arrive off the main thread; the LiveData is
        // returned at once, before any value is posted.
        viewModelScope.launchOnIo(block, { result -> liveData.postValue(result) }, nonCancellable)
        return liveData
    }

    /** Runs [block] on the IO dispatcher; failures go to [errorEvents], results to [onSuccess]. */
    fun <R> CoroutineScope.launchOnIo(
        block: suspend CoroutineScope.() -> R,
        onSuccess: suspend CoroutineScope.(result: R) -> Unit,
        nonCancellable: Boolean = false,
    ) {
        launch {
            runCatching {
                // NonCancellable covers only this block, so the work finishes after viewModelScope
                // is cancelled, but the success callback still runs in the outer launch.
                withContext(if (nonCancellable) Dispatchers.IO + NonCancellable else Dispatchers.IO) {
                    block.invoke(this)
                }
            }.onFailure { error ->
                errorEvents.postValue(Event(error))
            }.onSuccess {
                // Runs in the receiver scope's own context, which is the main dispatcher for
                // viewModelScope, not IO.
                onSuccess.invoke(this, it)
            }
        }
    }
}
