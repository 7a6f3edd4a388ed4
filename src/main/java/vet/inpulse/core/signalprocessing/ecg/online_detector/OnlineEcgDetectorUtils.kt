/*
 * Runs the complex detector over a sample array, asking for R markers only. It turns each reported
 * R position into a Peak that carries that sample's amplitude. A null result from detect gives an
 * empty list.
 */
package vet.inpulse.core.signalprocessing.ecg.online_detector

import med.inpulse.signal_processing.ecg.ComplexDetector
import med.inpulse.signal_processing.ecg.MarkerType
import vet.inpulse.math.Peak

fun ComplexDetector.detectPeaksOfR(data: FloatArray, relativeIndex: Long = 0): List<Peak> {
    val complexes = detect(data, arrayListOf(MarkerType.R), relativeIndex)
    if (complexes != null) {
        val cplsCount: Int = complexes.lenth().toInt()
        val peaks = ArrayList<Peak>(cplsCount)
        if (cplsCount > 0) {
            val iter = complexes.first()
            while (!iter.done()) {

                // The marker's index is used to read data directly, so it is taken as a position
                // inside this array.
                val sampleIndex = iter.value().getMarker(MarkerType.R).sampleIndex.toInt()
                peaks.add(
                    Peak(
                        index = sampleIndex,
                        value = data[sampleIndex].toDouble()
                    )
                )
                iter.next()
            }
            iter.free()
        }
        return peaks
    } else
        return listOf()
}
