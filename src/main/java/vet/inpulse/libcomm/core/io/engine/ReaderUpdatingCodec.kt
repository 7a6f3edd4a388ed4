/*
 * Supplies, as a deferred lambda, the message text for the reader updating its codec.
 */
package vet.inpulse.libcomm.core.io.engine

private val ReaderUpdatingCodec = { "reader updating codec." }
