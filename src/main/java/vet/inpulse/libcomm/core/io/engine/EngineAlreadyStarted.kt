/*
 * Supplies, as a deferred lambda, the message for start() finding the engine already started.
 */
package vet.inpulse.libcomm.core.io.engine

private val EngineAlreadyStarted = { "start(): engine already started. returning FALSE" }
