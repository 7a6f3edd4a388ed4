/*
 * Static mean helpers with FloatArray and List overloads; the geometric ones take the nth root of
 * the product through nthRoot.
 */
package vet.inpulse.core.signalprocessing.math_utils

import kotlin.math.ln
import kotlin.math.pow

class Averages {
    companion object {
        private fun nthRoot(num: Float, n: Float) : Float {
            // Computes num^(1/n) as e^(ln(num)/n): num 8 and n 3 give e^(ln 2) = 2.
            return Math.E.pow(ln(num.toDouble()) / n).toFloat()
        }

        fun getArithmeticMean(values: FloatArray): Float {
            var sum = 0f

            for(value in values) {
                sum += value
            }

            // An empty array gives 0/0, which is NaN.
            return (sum / values.size)
        }

        fun getGeometricMean(values: FloatArray): Float {
            var product = values[0]
            for (i in 1 until values.size) {
                product *= values[i]
            }

            return nthRoot(product, values.size.toFloat())
        }

        fun getHarmonicMean(values: FloatArray): Float {
            var sum = 0f
            for(value in values) {
                sum += 1f / value
            }

            // For 1 and 2 the reciprocal sum is 1.5, so the result is 2/1.5 ≈ 1.33.
            return (values.size / sum)
        }

        fun getArithmeticMean(values: List<Float>): Float {
            // Unlike the array overload, an empty list yields 0 rather than NaN.
            if(values.isEmpty()) return 0f
            return values.sum() / values.size.toFloat()
        }

        fun getHarmonicMean(values: List<Float>): Float {
            require(values.isNotEmpty())
            throw UnsupportedOperationException("Not implemented yet.")
        }

        fun getGeometricMean(values: List<Float>): Float {
            val product = values.reduce{ x, product -> product * x}
            return nthRoot(product, values.size.toFloat())
        }
    }
}
