/*
 * Wraps ECG, CO2 waveform, PPG and NIBP flows so that each element is first passed, with the
 * element before it, to a gap-filling helper and then re-emitted unchanged. Each wrapper keeps the
 * previous element in a variable inside its flow block, so every collection starts from null and
 * tracks only its own stream. The helpers get the threshold and both callbacks; the wrappers never
 * call the callbacks themselves.
 */
package vet.inpulse.libcomm.core.interpolation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.NibpData
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

fun Flow<EcgData>.interpolateEcg(
    onFill: (Int) -> Unit,
    onThresholdSurpassed: (Int) -> Unit,
    threshold: Int
): Flow<EcgData> {
    // Allocated once per interpolateEcg call, outside the flow block, so every element and every
    // collection of the returned flow reuses this buffer.
    val tmpArray = FloatArray(8)
    return flow {
        var last: EcgData? = null
        collect {
            fillArrayGap(last, it, tmpArray, threshold, onThresholdSurpassed, onFill)
            emit(it)
            // Set only after emit returns, so the next helper call gets the element emitted just
            // before it.
            last = it
        }
    }
}

fun Flow<CO2Waveform>.interpolateCapno(
    onFill: (Int) -> Unit,
    onThresholdSurpassed: (Int) -> Unit,
    threshold: Int
): Flow<CO2Waveform> = flow {
    var last: CO2Waveform? = null
    collect {
        fillGapsCollector(threshold, last, it, onFill, onThresholdSurpassed)
        emit(it)
        last = it
    }
}

fun Flow<PpgData>.interpolatePpgData(
    onFill: (Int) -> Unit,
    onThresholdSurpassed: (Int) -> Unit,
    threshold: Int
): Flow<PpgData> {
    // Arithmetic on optional readings: the result is null when either side is null
    operator fun Int?.div(other: Int?): Int? = if (this != null && other != null) this / other else null
    operator fun Int?.minus(other: Int?): Int? = if (this != null && other != null) this - other else null
    operator fun Int?.plus(other: Int?): Int? = if (this != null && other != null) this + other else null

    return flow {
        var last: PpgData? = null
        collect {
            fillGapsCollector(threshold, last, it, onFill, onThresholdSurpassed)
            emit(it)
            last = it
        }
    }
}

fun Flow<NibpData>.interpolateNibp(
    onFill: (Int) -> Unit,
    onThresholdSurpassed: (Int) -> Unit,
    threshold: Int
): Flow<NibpData> = flow {
    var last: NibpData? = null
    collect {
        fillGapsCollector(threshold, last, it, onFill, onThresholdSurpassed)
        emit(it)
        last = it
    }
}
