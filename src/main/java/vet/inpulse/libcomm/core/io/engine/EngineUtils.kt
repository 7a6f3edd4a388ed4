package vet.inpulse.libcomm.core.io.engine

import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.selects.select

// Builds a single-threaded dispatcher backed by a daemon thread carrying the given name.
val closeableDispatcherBuilder: (dispatcherName: String) -> ExecutorCoroutineDispatcher = { dispatcherName ->
    Executors
        .newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable).apply {
                name = dispatcherName
                // Daemon thread, so an unclosed dispatcher never keeps the JVM alive.
                isDaemon = true
            }
        }
        .asCoroutineDispatcher()
}

/**
 * Re-emits the upstream values until [stopSignal] is selected, then cancels the upstream collection.
 */
fun <T> Flow<T>.whileStopNotSignaled(stopSignal: SelectClause1<Unit>): Flow<T> =
    channelFlow {
        // Upstream runs in a child coroutine so select can wait for the stop signal alongside it.
        val job = launch {
            this@whileStopNotSignaled.collect {
                this@channelFlow.send(it)
            }
        }

        select {
            stopSignal {
                // Joining ensures upstream has stopped before the channel closes; output stays
                // open until stop, even if upstream ends first.
                job.cancelAndJoin()
            }
        }
    }
