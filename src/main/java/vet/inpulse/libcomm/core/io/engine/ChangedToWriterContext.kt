/*
 * Supplies, as a deferred lambda, the message text for switching to the writer context.
 */
package vet.inpulse.libcomm.core.io.engine

private val ChangedToWriterContext = { "changed to writer context" }
