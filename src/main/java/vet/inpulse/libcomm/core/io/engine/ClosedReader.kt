/*
 * Supplies, as a deferred lambda, the message text for the reader having closed.
 */
package vet.inpulse.libcomm.core.io.engine

private val ClosedReader = { "Closed reader" }
