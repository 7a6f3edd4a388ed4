/*
 * Adapts the engine's writerTask into a suspend CoroutineScope lambda, ignoring the scope it
 * receives.
 */
package vet.inpulse.libcomm.core.io.engine

import kotlinx.coroutines.CoroutineScope

private class WriterTaskStarter(private val engine: ThreadedCommunicationEngine) :
  suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        engine.writerTask()
    }
}
