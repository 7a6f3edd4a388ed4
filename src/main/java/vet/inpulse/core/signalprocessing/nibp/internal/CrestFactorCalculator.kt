/*
 * Computes a spectral crest factor for a signal. The signal is cut into consecutive
 * non-overlapping windows of windowSize samples, and a power spectrum is computed for each window
 * after spectrogram has run over the whole signal. The spectrogram is then transposed so each row
 * follows one frequency bin across windows. For bins 1 to 3, a peak (searched, or read at a
 * caller-given window) and a mean over windows are taken. The bin with the largest peak gives the
 * returned ratio and window index. The FloatArray overload only wraps real samples before taking
 * the same path, and crestFactorScore maps a factor onto a 0 to 1 score.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.exp
import vet.inpulse.math.MaxIndexDouble
import vet.inpulse.math.isBinary
import vet.inpulse.math.maxIndex
import vet.inpulse.math.mean
import vet.inpulse.math.transpose
import vet.inpulse.math.complex.Complex
import vet.inpulse.math.complex.ComplexArray
import vet.inpulse.math.fft.realSpectralPower
import vet.inpulse.math.fft.spectrogram

/**
 * CrestFactorCalculator is a class designed to compute the Crest Factor of a signal.
 * Here the Crest Factor is the ratio of the peak spectral power of the strongest of the first three
 * frequency bins to the mean power of that bin.
 */
internal class CrestFactorCalculator {
    companion object {
        /**
         * Copies length samples of data, starting at offset, into the real parts of a new
         * ComplexArray, reusing one Complex holder for every element. It then delegates to the
         * ComplexArray overload with the same window settings.
         */
        fun crestFactor(data: FloatArray, offset: Int = 0, length: Int = data.size, windowSize: Int = 512, indexMax: Int? = null): Pair<Double, Int> {
            val complexSignal = ComplexArray(length)
            val temp = Complex()
            for (i in 0 until length) {
                temp.real = data[offset+i].toDouble()
                complexSignal[i] = temp
            }
            return crestFactor(complexSignal, windowSize, indexMax)
        }

        /**
         * A crest factor of 20 or less scores 0, and higher factors approach 1; for example, a
         * factor of 203.33 gives x = 1.8333 and a score of 1 - e^-1 ≈ 0.63.
         */
        fun crestFactorScore(crestFactor: Double): Double {
            val x = (crestFactor / 100) - 0.2
            return 1 - exp(-x.coerceAtLeast(0.0) / 1.8333333333333333)
        }

        fun crestFactor(signal: ComplexArray, windowSize: Int = 512, indexMax: Int? = null): Pair<Double, Int> {
            // A windowSize failing isBinary is rejected with IllegalArgumentException before any
            // spectrum work.
            if(!windowSize.isBinary()) throw IllegalArgumentException("windowSize must be binary")
            // Bin 0 is skipped; offset, offset + 1 and offset + 2 select bins 1, 2 and 3 of each
            // spectrum.
            val offset = 1
            val stride = 1
            val segmentSize = windowSize
            val windowStride = windowSize
            // Integer division drops trailing samples that don't fill a window, so 1300 samples
            // with windowSize 512 give 2 windows, each holding windowSize / 2 power values.
            val numberOfWindows = signal.size / windowSize
            val numberOfSegments = windowSize/2
            val spectrogram = Array(numberOfWindows) { DoubleArray(numberOfSegments) }
            spectrogram(signal, 0, stride, signal.size, windowSize)
            var windowOffset = 0
            for (probe in 0 until numberOfWindows) {
                // Fills row probe with the power of the window starting at windowOffset; because
                // the offset advances by a whole windowSize, the windows never overlap.
                realSpectralPower(signal, windowOffset, stride, segmentSize, spectrogram[probe], 0, stride)
                windowOffset += windowStride
            }
            // rows become frequency bins, columns become windows
            val transposed = spectrogram.transpose()
            // Without indexMax, each bin's peak is searched along the window axis. With indexMax,
            // the value at that window is read directly, so all three bins report the same index
            // and indexMax must be a valid window index.
            val (maxF1Amplitude, maxF1Index) = if(indexMax==null) {
                transposed[offset] // f1
                    .maxIndex(6, 1, numberOfWindows - 8)
            } else {
                MaxIndexDouble(transposed[offset][indexMax], indexMax)
            }
            val (maxF2Amplitude, maxF2Index) = if(indexMax==null) {
                transposed[offset + 1] // f2
                    .maxIndex(6, 1, numberOfWindows - 8)
            } else {
                MaxIndexDouble(transposed[offset+1][indexMax], indexMax)
            }
            val (maxF3Amplitude, maxF3Index) = if(indexMax==null) {
                transposed[offset + 2] // f3
                    .maxIndex(6, 1, numberOfWindows - 8)
            } else {
                MaxIndexDouble(transposed[offset+2][indexMax], indexMax)
            }
            val maxIndex = intArrayOf(
                maxF1Index,
                maxF2Index,
                maxF3Index
            )
            // Each bin's mean over the windows becomes the denominator for that same bin's peak;
            // the arrays below pair peak, mean and index by position.
            val powerOfF1InWindow = transposed[offset] // f1
                .mean(roundFactor = 2, start = 3)
            val powerOfF2InWindow = transposed[offset + 1] // f2
                .mean(roundFactor = 2, start = 3)
            val powerOfF3InWindow = transposed[offset + 2] // f3
                .mean(roundFactor = 2, start = 3)
            val maxAmplitudes = doubleArrayOf(
                maxF1Amplitude,
                maxF2Amplitude,
                maxF3Amplitude
            )
            val maxMeanPowers = doubleArrayOf(
                powerOfF1InWindow,
                powerOfF2InWindow,
                powerOfF3InWindow
            )
            // The bin with the largest peak wins; peaks of 4.0, 9.0 and 6.0 pick position 1,
            // returning 9.0 divided by bin 2's mean, together with bin 2's window index.
            val (maxAmplitude, i) = maxAmplitudes.maxIndex()
            return Pair(maxAmplitude / maxMeanPowers[i], maxIndex[i])
        }
    }
}
