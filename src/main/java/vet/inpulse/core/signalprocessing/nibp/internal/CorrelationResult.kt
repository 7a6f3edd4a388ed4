/*
 * Holds either a correlation curve with its chosen peak index, or the exception that ended the
 * computation.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

internal sealed class CorrelationResult {
    data class Success(val correlationSignal: List<Double>, val indexMax: Int): CorrelationResult()
    data class Failed(val error: Exception): CorrelationResult()
}
