/*
 * Supplies, as a deferred lambda, the message text for a cancelled running job.
 */
package vet.inpulse.libcomm.core.io.engine

private val CancelledRunningJob = { "cancelled running job" }
