/*
 * Supplies, as a deferred lambda, the message for calling open during start().
 */
package vet.inpulse.libcomm.core.io.engine

private val CallingIoOperatorOpen = { "start(): Calling ioOperator.open()" }
