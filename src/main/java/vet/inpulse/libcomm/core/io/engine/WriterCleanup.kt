/*
 * Fixed log text for the writer cleaning up after an error.
 */
package vet.inpulse.libcomm.core.io.engine

private object WriterCleanup : (() -> String) {
    override fun invoke() = "Writer encountered error. Cleaning up resources"
}
