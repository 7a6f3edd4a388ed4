/*
 * Supplies, as a deferred lambda, the message text for a failed message deserialization.
 */
package vet.inpulse.libcomm.core.io.engine

private val DeserializationError = { "Error when deserializing message." }
