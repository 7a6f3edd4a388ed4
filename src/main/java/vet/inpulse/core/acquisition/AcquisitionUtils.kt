/*
 * Helpers for acquisition: they pick a module by type, give species-specific pulse-interval
 * limits, convert periods to beats per minute, map species to the online ECG detector's species
 * and split an ECG sample flow into windows wherever sample ids jump. The interval check reads its
 * bounds from the two limit functions, so changing a limit changes which intervals pass.
 */
package vet.inpulse.core.acquisition

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.signalprocessing.ecg.online_detector.SpeciesForOnlineDetector
import vet.inpulse.libcomm.core.device.data.EcgData

/**
 * Returns the first module of type T in list order, or null when the list has no such module.
 */
inline fun <reified T : AcquisitionControllerModule> List<AcquisitionControllerModule>.findOrNull(): T? {
    return this.filterIsInstance<T>().firstOrNull()
}

/**
 * HORSE gets 5000 and every other species 3000.
 */
fun KnownSpecies.getMaxIntervalBetweenPulses() : Int = when (this) {
    KnownSpecies.HORSE -> 5000
    else -> 3000
}

fun KnownSpecies.getMinIntervalBetweenPulses() : Int = when (this) {
    KnownSpecies.DOG -> 180
    KnownSpecies.HORSE -> 220
    KnownSpecies.CAT -> 150
    else -> 100
}

/**
 * Both bounds are inclusive: for DOG the range is 180..3000, so 180 and 3000 pass but 179 fails.
 */
fun KnownSpecies.isPulseIntervalOk(interval: Long): Boolean {
    val minInterval = this.getMinIntervalBetweenPulses()
    val maxInterval = this.getMaxIntervalBetweenPulses()
    return interval in minInterval..maxInterval
}

/**
 * Treats the receiver as a period in milliseconds, so 500 gives 60000 / 500 = 120; the quotient is
 * truncated toward zero.
 */
fun Float.toBpm(): Int{
    return (60 * 1000F / this).toInt()
}

/**
 * MUSTELINA maps to CAT, and any species not listed falls back to DOG.
 */
fun KnownSpecies.toPatientFromEcgDetector() = when (this) {
    KnownSpecies.DOG -> SpeciesForOnlineDetector.DOG
    KnownSpecies.CAT -> SpeciesForOnlineDetector.CAT
    KnownSpecies.MUSTELINA -> SpeciesForOnlineDetector.CAT
    KnownSpecies.HORSE -> SpeciesForOnlineDetector.HORSE
    else -> SpeciesForOnlineDetector.DOG
}

// Starts a new inner flow whenever consecutive samples have non-adjacent sample ids.
fun Flow<EcgData>.windowOnSampleGap(): Flow<Flow<EcgData>> = channelFlow channelFlow@{
    // The first window is sent before any sample arrives, so an empty upstream still yields one
    // empty inner flow. Each window is a rendezvous channel, so sending a sample suspends until
    // that inner flow is being collected.
    var currentGroup = Channel<EcgData>().also { send(it.consumeAsFlow()) }

    var prevSample: EcgData? = null
    this@windowOnSampleGap.collect { sample ->
        if (prevSample == null) {
            prevSample = sample
            currentGroup.send(sample)
            return@collect
        }

        // Only a forward jump of more than one starts a new window: ids 4, 5, 8 give the windows
        // [4, 5] and [8]. Repeated or decreasing ids stay in the current window.
        if (sample.sampleId - prevSample!!.sampleId > 1) {
            currentGroup.close()
            currentGroup = Channel<EcgData>().also { ch -> send(ch.consumeAsFlow()) }
        }

        currentGroup.send(sample)
        prevSample = sample
    }

    // Closing the last window ends its inner flow once the upstream completes.
    currentGroup.close()
}

/**
 * Same conversion for an Int period; a zero period gives Float infinity, which converts to
 * Int.MAX_VALUE.
 */
fun Int.toBpm(): Int{
    return (60 * 1000F / this).toInt()
}
