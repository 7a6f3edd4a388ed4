package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.collections.ArrayDeque

class ClearBufferAction<T> (
  private val buffer: ArrayDeque<T>
) : () -> Unit {
  /**
   * Drops every element, so the next batch starts empty with no overlap.
   */
  override fun invoke() {
    buffer.clear()
  }
}
