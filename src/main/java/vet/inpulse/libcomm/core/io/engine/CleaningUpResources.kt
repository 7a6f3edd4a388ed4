/*
 * Supplies, as a deferred lambda, the message text for resource cleanup.
 */
package vet.inpulse.libcomm.core.io.engine

private val CleaningUpResources = { "Cleaning up resources" }
