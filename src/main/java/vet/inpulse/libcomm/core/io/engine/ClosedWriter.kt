/*
 * Supplies, as a deferred lambda, the message text for the writer having closed.
 */
package vet.inpulse.libcomm.core.io.engine

private val ClosedWriter = { "Closed writer." }
