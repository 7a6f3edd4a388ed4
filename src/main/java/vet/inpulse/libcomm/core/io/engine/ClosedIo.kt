/*
 * Supplies, as a deferred lambda, the message text for io having closed.
 */
package vet.inpulse.libcomm.core.io.engine

private val ClosedIo = { "Closed io." }
