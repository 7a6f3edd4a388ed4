/*
 * Suspending action over a FlowCollector that only sets the shared ready flag to true and emits
 * nothing.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.atomicfu.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector

private class MarkReadyCollector(private val ready: AtomicBoolean) : suspend (FlowCollector<RecordCommand>) -> Unit {
  override suspend operator fun invoke(collector: FlowCollector<RecordCommand>) {
    ready.value = true
  }
}
