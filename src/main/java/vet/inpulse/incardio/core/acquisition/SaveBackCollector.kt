/*
 * Passes each incoming sample straight into the shared save-back flow, suspending whenever that
 * flow's emit suspends.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import vet.inpulse.libcomm.core.device.data.EcgData

internal class SaveBackCollector(private val saveBackBuffer: MutableSharedFlow<EcgData>) : FlowCollector<EcgData> {
    override suspend fun emit(value: EcgData) {
        saveBackBuffer.emit(value)
    }
}
