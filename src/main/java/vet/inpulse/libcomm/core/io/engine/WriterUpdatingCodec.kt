/*
 * Fixed log text, produced on invoke, for the writer updating its codec.
 */
package vet.inpulse.libcomm.core.io.engine

private object WriterUpdatingCodec : (() -> String) {
    override fun invoke() = "writer updating codec."
}
