/*
 * Acts as a MutableStateFlow that delivers every assignment to collectors, even one equal to the
 * current value. It does this by passing each write of value on to a shared flow that keeps only
 * the latest item. The emit, tryEmit and compareAndSet methods all write through the value setter.
 */
package vet.inpulse.incardio.utils

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.shared.all.log.LoggerInterface

class NoCompareMutableStateFlow<T>(initialValue: T) : MutableStateFlow<T> {

    private val logger: LoggerInterface = appLogModule.getLogger(NoCompareMutableStateFlow::class)
    /**
     * Replay 1 gives each new collector the latest value, as a state flow would. DROP_OLDEST lets
     * tryEmit always succeed without suspending, so during a burst of writes only the newest stays
     * cached.
     */
    private val innerFlow = MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        // Seeds the replay cache so a collector receives initialValue before any write.
        innerFlow.tryEmit(initialValue)
    }

    override var value = initialValue
        set(value) {
            field = value

            innerFlow.tryEmit(value)
        }

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        innerFlow.collect(collector)
    }


    override fun compareAndSet(expect: T, update: T): Boolean {
        value = update
        return true
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    override val replayCache: List<T> get() = innerFlow.replayCache

    override val subscriptionCount: StateFlow<Int> get() = innerFlow.subscriptionCount

    @ExperimentalCoroutinesApi
    override fun resetReplayCache() {
        innerFlow.resetReplayCache()
    }


    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }
}
