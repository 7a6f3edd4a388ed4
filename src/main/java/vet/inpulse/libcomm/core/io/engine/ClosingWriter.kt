/*
 * Supplies, as a deferred lambda, the message text for closing the writer.
 */
package vet.inpulse.libcomm.core.io.engine

private val ClosingWriter = { "Closing writer..." }
