package vet.inpulse.libcomm.core.device.module.impl

import kotlin.time.TimeSource
import kotlinx.atomicfu.AtomicRef
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

/**
 * Records when the last capno sample arrived, as CapnoModuleImpl's polling does with
 * writeLastDataReceived.
 */
internal class LastSampleMarkCollector(
    private val lastSampleMark: AtomicRef<TimeSource.Monotonic.ValueTimeMark>,
) : FlowCollector<CO2Waveform> {
    override suspend fun emit(value: CO2Waveform) {
        lastSampleMark.value = TimeSource.Monotonic.markNow()
    }
}
