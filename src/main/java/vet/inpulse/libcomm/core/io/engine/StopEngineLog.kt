/*
 * Fixed log text, produced on invoke, noting that the engine is stopping.
 */
package vet.inpulse.libcomm.core.io.engine

private object StopEngineLog : (() -> String) {
    override fun invoke() = "Stopping engine."
}
