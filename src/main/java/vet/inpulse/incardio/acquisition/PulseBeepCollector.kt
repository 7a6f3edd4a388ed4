/*
 * For each item on the module's beep stream, plays a beep at the service's beep rate while the
 * service's beeper is active; run suspends as long as the stream is collected.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.filter

import vet.inpulse.core.acquisition.modules.PulseBeepAcquisitionControllerModule

internal class PulseBeepCollector(
    private val module: PulseBeepAcquisitionControllerModule,
    private val service: AcquisitionService,
) {
    suspend fun run() {
        module.beepStream
            .filter { service.beeperActive }
            .collect { _ ->
                service.beeper.playBeep(service.beepRate)
            }
    }
}
