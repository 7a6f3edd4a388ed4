/*
 * Pushes every upstream value into a shared concurrent queue and emits nothing downstream; whoever
 * holds the same queue drains it.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace

internal class BufferingCollector<T>(
  private val buffer: ConcurrentLinkedQueue<T>,
  private val logger: LoggerInterface,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    buffer.add(value)
    // size on this queue type counts its nodes, so it takes time linear in the queue length.
    logger.trace { "BufferingCollector -> Buffered $value. Buffer size (${buffer.size})." }
  }
}
