/*
 * Builds, only when invoked, a message naming the polling source, the newly detected capno state
 * and the CO2 unit.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.device.data.CapnoState
import vet.inpulse.libcomm.core.protocol.capno.CO2Unit

private class CapnoNewStateMessage(
    private val pollingName: String,
    private val newState: CapnoState,
    private val unit: CO2Unit
) : () -> String {

    override fun invoke(): String {
        return "$pollingName - new state detected: $newState, unit $unit"
    }

}
