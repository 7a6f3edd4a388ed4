/*
 * Handles channel status changes. While acquisition should be running, a disconnect or error puts
 * the service into an error state, clears the connected device interface, the unresponsive flag
 * and the active controller, stops any recording and starts locating devices again.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.ChannelStatus

internal class ConnectionStatusCollector(private val service: AcquisitionService) : FlowCollector<ChannelStatus> {
    override suspend fun emit(value: ChannelStatus) {
        service.logger.d { "acquisitionController.connectionStatus: $value" }
        // Status changes that arrive after acquisition has been stopped on purpose are logged but
        // otherwise ignored.
        if (!service.acquisitionShouldBeRunning.get()) return
        when (value) {
            ChannelStatus.Disconnected, is ChannelStatus.Error -> {
                service.serviceState.value = ServiceState.Error(Exception("disconnected"))
                service._connectedDeviceInterface.value = null
                service.unresponsiveState.value = false
                service.persistenceHandler.value?.stopRecording()
                service.activeAcquisitionController.value = null
                service.locateDevices()
            }
            else -> Unit
        }
    }
}
