/*
 * Samples the module's capno data stream, passing at most the latest item of each 300 millisecond
 * window. Each sampled item goes to LastSampleMarkCollector with the shared time-mark reference,
 * and the call suspends for as long as collection lasts.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.atomicfu.AtomicRef
import kotlinx.coroutines.flow.sample
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource

private suspend fun collectCapnoSamples(
    module: CapnoModuleImpl,
    lastSampleMarkDelegate: AtomicRef<TimeSource.Monotonic.ValueTimeMark>
) {
    module._capnoDataStream.sample(300.milliseconds).collect(LastSampleMarkCollector(lastSampleMarkDelegate))
}
