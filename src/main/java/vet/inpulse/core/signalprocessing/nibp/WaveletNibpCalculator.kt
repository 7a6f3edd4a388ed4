/*
 * Computes an oscillometric envelope from the last 16384 samples. It normalizes them and filters
 * them with symlet wavelets. Regions where band energy rises above a triangular threshold are
 * masked out. The filtered maxima and minima that remain are interpolated into upper and lower
 * envelopes. Their summed magnitudes are smoothed and written into the tail of envelope and
 * roughEnvelope. When too few maxima survive, the simple calculator does the work instead.
 */
package vet.inpulse.core.signalprocessing.nibp

import vet.inpulse.core.models.model.NibpOscillometryData
import vet.inpulse.core.signalprocessing.math_utils.ratioFilter
import vet.inpulse.math.Peak
import vet.inpulse.math.copy
import vet.inpulse.math.findPeaks
import vet.inpulse.math.l2normalize
import vet.inpulse.math.linearInterpolate
import vet.inpulse.math.movavg
import vet.inpulse.math.toLocPeaks
import vet.inpulse.math.wavelet.decomposeCompact
import vet.inpulse.math.wavelet.idwt
import vet.inpulse.math.wavelet.symlet
import kotlin.math.abs
import kotlin.math.pow

class WaveletNibpCalculator(
    samplingFrequency: Int,
    private val simpleNibpCalculator: SimpleNibpCalculator,
) : NibpCalculator(samplingFrequency) {

    override fun NibpOscillometryData.calculateEnvelopes() {
        val L = 14
        // size is 2^14 = 16384. Both oscillometry and envelope must hold at least this many
        // values, or their offsets go negative.
        val size = 1 shl L
        val x1 = DoubleArray(size)
        val temp1 = DoubleArray(size)
        val temp2 = DoubleArray(size)
        val temp3 = DoubleArray(size)
        val xidx = DoubleArray(size)
        // Threshold curve: a triangle from 0 at index 0, up to 8e-7 at index 8192, and back to 0
        // at index 16383.
        val xp = doubleArrayOf(0.0, ((size / 2).toDouble()), (size - 1).toDouble())
        val fp = doubleArrayOf(0.0, 8e-7, 0.0)
        val offset = oscillometry.size - size
        for (i in 0 until size) {
            x1[i] = oscillometry[offset + i].toDouble()
        }
        l2normalize(x1, x1)
        val wavelet = symlet(7)
        // Eight-level decomposition into temp1, with bounds locating each detail band.
        val bounds = decomposeCompact(wavelet, x1, 0, 1, temp1, 0, 1, size, 8)
        // Keep only the two detail bands of interest and reconstruct each separately
        copy(temp1, bounds.d(L - 8), temp2, bounds.d(L - 8))
        copy(temp1, bounds.d(L - 9), temp3, bounds.d(L - 9))
        // temp2 and temp3 start zeroed, so each reconstruction contains only the one copied band.
        idwt(wavelet, temp2, 0, 1, temp1, 0, 1, size, L - 8, xidx)
        idwt(wavelet, temp3, 0, 1, temp2, 0, 1, size, L - 9, xidx)
        for (i in 0 until size) {
            // Squaring the summed bands gives a non-negative energy signal. Its peaks, at least
            // 256 samples apart, are interpolated into the energy envelope.
            temp3[i] = (temp1[i] + temp2[i]).pow(2)
        }
        val envelopeCandidates =
            findPeaks(temp3, minPeakDistance = 256).sortedBy { it.index }
        for (i in 0 until size) {
            xidx[i] = i.toDouble()
        }
        linearInterpolate(xp, fp, xidx, temp1)
        val (peakX, peakY) = envelopeCandidates.toLocPeaks()
        linearInterpolate(peakX, peakY, xidx, temp2)
        // Mask: 1 where the band energy envelope stays below the threshold curve, else 0
        for (i in 0 until size) {
            if (temp2[i] > temp1[i]) temp3[i] = 0.0
            else temp3[i] = 1.0
        }
        for (i in 0 until size) {
            // Only the positive half of the signal is searched for maxima.
            temp1[i] = if (x1[i] >= 0.0) x1[i] else 0.0
        }
        val localMaximaEnvelopes =
            findPeaks(temp1, 2e-6, 200, doubleSided = false).sortedBy { it.index }
        var maxima =
            localMaximaEnvelopes.filter { temp3[it.index] > 0.0 && it.value != 0.0 }
                .ratioFilter(0.5, 1.7) { it.value }.toMutableList()
        // Zero anchors at both ends let interpolation cover every index. Re-sorting puts them in
        // order.
        maxima.add(Peak(0, 0.0))
        maxima.add(Peak(size - 1, 0.0))
        maxima = maxima.sortedBy { it.index }.toMutableList()
        val unpackedY = maxima.toLocPeaks()
        val x = unpackedY.first
        val y = unpackedY.second

        // x includes the two anchors, so the fallback runs when fewer than eight real maxima pass
        // the filters.
        if (x.size < 10) {
            with(simpleNibpCalculator) { this@calculateEnvelopes.calculateEnvelopes() }
            return
        }

        for (i in 0 until size) {
            // The minima are negative values, so the abs sum below adds the lower envelope's
            // magnitude to the upper one.
            temp1[i] = if (x1[i] <= 0.0) x1[i] else 0.0
        }
        val minimaEnvelopeCandidates =
            findPeaks(temp1, minPeakDistance = 200, doubleSided = true).sortedBy { it.index }
        var x2_ =
            minimaEnvelopeCandidates.filter { temp3[it.index] > 0.0 && it.value != 0.0 }
                .ratioFilter(0.5, 1.7) { it.value }.toMutableList()
        x2_.add(Peak(0, 0.0))
        x2_.add(Peak(size - 1, 0.0))
        x2_ = x2_.sortedBy { it.index }.toMutableList()
        val unpackedX2 = x2_.toLocPeaks()
        val x2x = unpackedX2.first
        val x2y = unpackedX2.second

        linearInterpolate(x, y, xidx, temp1)
        linearInterpolate(x2x, x2y, xidx, temp2)

        for (i in 0 until size) {
            temp3[i] = abs(temp1[i]) + abs(temp2[i])
        }
        // A 600-sample moving average smooths the sum into temp1.
        movavg(temp3, 0, 1, temp1, 0, 1, size, 600)

        val envelopeOffset = envelope.size - size
        for (i in 0 until size) {
            // Only the last size entries are written, aligned with the samples read from
            // oscillometry.
            envelope[envelopeOffset + i] = temp1[i].toFloat()
            roughEnvelope[envelopeOffset + i] = temp1[i].toFloat()
        }
    }
}
