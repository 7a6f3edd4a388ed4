package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.collections.ArrayDeque

class RemoveFirstAction<T> (
  private val skip: Int,
  private val buffer: ArrayDeque<T>
) : () -> Unit {
  override fun invoke() {
    // Shifts the window by skip. removeFirst throws if fewer than skip elements remain.
    repeat(skip) {
      buffer.removeFirst()
    }
  }
}
