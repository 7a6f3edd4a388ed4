/*
 * Runs a periodic job that turns a per-sample generator into a stream of `ModulePacket`s. The
 * period is the time one packet spans at the given sampling rate. On each tick it pulls a fixed
 * number of samples, tags the packet with a running sample index and passes it to `onPacketReady`.
 * The returned `Job` is what the caller holds to stop generation.
 */
package vet.inpulse.libcomm.core.device.virtual

import kotlin.math.roundToLong
import kotlin.time.Duration.Companion.microseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.util.timeInterval
import vet.inpulse.libcomm.core.util.data_generator.SampleGenerator
import vet.inpulse.shared.all.log.LoggerInterface

private val logger: LoggerInterface = libcommLogModule.getLogger("Virtual")

/**
 * `fs` is in samples per second and must be positive for a meaningful period. For example, `fs` =
 * 250 with 10 samples per packet gives 1e6 / 250 × 10 = 40000 µs, so one packet every 40 ms.
 */
fun <T> CoroutineScope.startPacketGeneratorInterval(
    fs: Float,
    numSamplesPerPacket: Int,
    dataGenerator: SampleGenerator<T>,
    onPacketReady: (ModulePacket<T>) -> Unit
): Job {
    logger.d { "Launching coroutine to generate packets" }
    // Captured by the interval lambda and changed only there. The first packet starts at 0 and the
    // second at `numSamplesPerPacket`.
    var sampleId = 0
    // Time covered by one packet at the given sampling frequency
    val interval = (1E06 / fs * numSamplesPerPacket).roundToLong().microseconds
    return timeInterval(interval) {
        val newPacket = ModulePacket<T>(
            sampleIdOfFirst = sampleId,
            samples = List(numSamplesPerPacket) { dataGenerator.nextSample() },
            optionalData = null
        )
        // Advanced after the packet is built, so each packet's `sampleIdOfFirst` directly follows
        // the last index of the previous packet.
        sampleId += numSamplesPerPacket
        onPacketReady(newPacket)
    }
}
