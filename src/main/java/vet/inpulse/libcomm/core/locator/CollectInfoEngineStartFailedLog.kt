/*
 * Builds the log message for an engine that failed to start, adding a hint about USB permission
 * only when the engine's interface reports itself as USB.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.engine.ThreadedCommunicationEngine

internal class CollectInfoEngineStartFailedLog(
    private val interfaceInfo: DeviceInterfaceInfo,
    private val engine: ThreadedCommunicationEngine
    ) : (() -> String) {
    override fun invoke(): String = StringBuilder().apply {
        append("Couldn't start engine for device $interfaceInfo")
        if (engine.ioOperator.`interface`.isUsb) {
            append(" Check if system has permission to open USB device.")
        }
    }.toString()
}
