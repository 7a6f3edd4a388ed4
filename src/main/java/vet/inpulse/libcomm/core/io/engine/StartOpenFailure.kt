/*
 * Builds log text for an ioOperator.open() exception thrown during start().
 */
package vet.inpulse.libcomm.core.io.engine

private class StartOpenFailure(
    private val e: Exception
) : (() -> String) {
    override fun invoke() = "start(): Exception during ioOperator.open(): ${e.message}"
}
