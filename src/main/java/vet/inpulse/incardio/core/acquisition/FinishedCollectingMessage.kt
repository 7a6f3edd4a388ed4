/*
 * Lambda that builds, each time it is called, the log text marking the end of command collection.
 */
package vet.inpulse.incardio.core.acquisition

internal val FinishedCollectingMessage: () -> String = {
    "finished collecting commands from AcquisitionPersistenceHandler"
}
