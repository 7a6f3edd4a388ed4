/*
 * Supplies a fixed log message saying that the engine is being stopped.
 */
package vet.inpulse.libcomm.core.locator

internal object CollectInfoFinallyStopLog : (() -> String) {
    override fun invoke() = "finally - engine.stop()"
}
