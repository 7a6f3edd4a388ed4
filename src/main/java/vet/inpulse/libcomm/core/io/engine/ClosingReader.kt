/*
 * Supplies, as a deferred lambda, the message text for closing the reader.
 */
package vet.inpulse.libcomm.core.io.engine

private val ClosingReader = { "Closing reader..." }
