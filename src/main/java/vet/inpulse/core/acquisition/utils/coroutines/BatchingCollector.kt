/*
 * Collects values into a caller-owned deque and, once it holds at least size items, emits one
 * transformed result downstream.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.collections.ArrayDeque
import kotlinx.coroutines.flow.FlowCollector

class BatchingCollector<T, R> (
  private val buffer: ArrayDeque<T>,
  private val size: Int,
  private val collector: FlowCollector<R>,
  private val removeElementsFun: () -> Unit,
  private val transform: (ArrayDeque<T>) -> R
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    buffer.addLast(value)
    if (buffer.size >= size) {
      val result = transform(buffer)
      collector.emit(result)
      // Trimming is left to the caller; if nothing is removed, every later value emits again.
      removeElementsFun()
    }
  }
}
