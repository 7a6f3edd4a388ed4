/*
 * Records when the latest CO2 waveform arrived by overwriting a shared monotonic time mark on each
 * emission; the waveform's contents are ignored.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.atomicfu.AtomicRef
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.TimeSource

import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

private class CapnoSampleRecorder(
    private val lastSampleMark: AtomicRef<TimeSource.Monotonic.ValueTimeMark>,
) : FlowCollector<CO2Waveform> {
    override suspend fun emit(value: CO2Waveform) {
        // The atomic write lets a reader in another coroutine, such as CapnoStreamingUpdater, see
        // the newest mark.
        lastSampleMark.value = TimeSource.Monotonic.markNow()
    }
}
