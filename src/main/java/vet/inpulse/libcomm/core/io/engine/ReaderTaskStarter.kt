/*
 * Adapts the engine's readerTask into a suspend CoroutineScope lambda, ignoring the scope it
 * receives.
 */
package vet.inpulse.libcomm.core.io.engine

import kotlinx.coroutines.CoroutineScope

private class ReaderTaskStarter(private val engine: ThreadedCommunicationEngine) :
  suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        engine.readerTask()
    }
}
