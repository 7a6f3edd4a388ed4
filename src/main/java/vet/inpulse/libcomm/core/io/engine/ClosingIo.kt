/*
 * Supplies, as a deferred lambda, the message text for closing io.
 */
package vet.inpulse.libcomm.core.io.engine

private val ClosingIo = { "Closing io..." }
