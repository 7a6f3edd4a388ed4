/*
 * Supplies, as a deferred lambda, the message for ioOperator already closed during cleanup.
 */
package vet.inpulse.libcomm.core.io.engine

private val IoOperatorAlreadyClosed = { "ioOperator is already closed when cleaning resources" }
