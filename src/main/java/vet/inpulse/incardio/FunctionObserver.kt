package vet.inpulse.incardio

import androidx.lifecycle.Observer

/**
 * An observer that wraps a function and compares equal to any other wrapper of an equal function.
 *
 * By wrapping a function in this class we can pass it to [LiveData.observe] (which needs an
 * [Observer]) and still remove it later with [LiveData.removeObserver].
 *
 * Ex.:
 * ```kotlin
 * val fn = { e: Event ->
 *     // Add code to process event here
 * }
 * vm.event.observeForever(FunctionObserver(fn))
 * // Later when unregistering
 * vm.event.removeObserver(FunctionObserver(fn))
 * ```
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality and hash depend only on the wrapped function. Removing an observer therefore needs
     * the same function instance passed when registering, not merely similar code.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
