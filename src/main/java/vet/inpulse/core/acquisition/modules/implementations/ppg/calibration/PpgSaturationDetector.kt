/*
 * Judges whether the infrared channel looks saturated. It uses raw counts when samples carry them
 * and the plain infrared value otherwise. addSample fills the buffers, isSaturated reads them, and
 * reset empties both.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

import kotlin.collections.ArrayDeque
import kotlin.math.abs

import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter
import vet.inpulse.libcomm.core.device.data.PpgData

class PpgSaturationDetector(
    fs: Int,
    private val upperRawLimit: Int = 2 * 1_000_000,
    private val lowerRawLimit: Int = 10_000,
    private val deltaLimit: Double = 1e-5,
) {
    private val deltaIRsBufferSize: Int = fs
    private val deltaIRs = ArrayDeque<Float>(fs)
    private val rawIRs = MovingAverageFilter(fs * 2)

    fun addSample(sample: PpgData) {
        if (sample.infraredRaw != null) { // collect raw
            rawIRs.add(sample.infraredRaw!!.toFloat())
        } else { // collect delta
            deltaIRs.addLast(sample.infrared)
            if (deltaIRs.size > deltaIRsBufferSize){
                deltaIRs.removeFirst()
            }
        }
    }

    fun isSaturated(): Boolean {
        if (rawIRs.isBufferFull()) {// raw cond
            // A full window holds 2·fs raw values, for example 200 at fs = 100. A mean below 10
            // 000 or above 2 000 000 counts as saturated by default.
            if (rawIRs.mean < lowerRawLimit || rawIRs.mean > upperRawLimit) {
                return true
            }
        } else if (deltaIRs.size >= deltaIRsBufferSize) { // delta cond
            var total = 0f
            deltaIRs.forEach {
                total += abs(it)
            }
            if (total < deltaLimit) {
                return true
            }
        }
        return false
    }

    fun reset(){
        deltaIRs.clear()
        rawIRs.clear()
    }
}
