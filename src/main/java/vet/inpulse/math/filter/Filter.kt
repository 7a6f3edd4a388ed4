/*
 * Implements recursive filtering in transposed direct form II. FirstOrder and Biquad sections keep
 * their delay state in mutable fields, and Cascaded passes each sample through its sections in
 * array order. The base-class filter and reset methods use an exhaustive when over the sealed
 * subtypes to reach each type's filterOne or resetFilter. State persists across calls, so
 * successive blocks continue one stream until reset sets it to zero.
 */
package vet.inpulse.math.filter

sealed class Filter {
    class Cascaded(
        val filters: Array<Single>,
    ) : Filter() {
        /**
         * Each stage filters the whole output of the previous stage over the same strided
         * positions. Only the first stage reads from data, so data is left unchanged when dest is
         * a different array.
         */
        fun filterArray(
            data: DoubleArray,
            srcOffset: Int = 0,
            srcStride: Int = 1,
            dest: DoubleArray = data,
            destOffset: Int = 0,
            destStride: Int = 1,
            length: Int = data.size,
        ) {
            // With no sections nothing is written, so a separate dest keeps its old contents and
            // does not receive a copy of data.
            if (filters.size == 0) {
                return
            }

            // The first stage writes into dest; the remaining stages then filter dest in place.
            filters[0].filter(
                data,
                srcOffset,
                srcStride,
                dest,
                destOffset,
                destStride,
                length,
            )
            for (i in 1 until filters.size) {
                filters[i].filter(
                    dest,
                    destOffset,
                    destStride,
                    dest,
                    destOffset,
                    destStride,
                    length,
                )
            }
        }

        /**
         * The sample is widened once and narrowed only after the last section, so the intermediate
         * stages run in double precision.
         */
        fun filterOne(input: Float): Float {
            var signal = input.toDouble()
            for (filter in this.filters) {
                signal = filter.filter(signal)
            }
            return signal.toFloat()
        }

        fun filterOne(input: Double): Double {
            var signal = input
            for (filter in this.filters) {
                signal = filter.filter(signal)
            }
            return signal
        }

        fun resetFilters() {
            for (filter in filters) {
                filter.reset()
            }
        }
    }

    sealed class Single : Filter() {
        class FirstOrder(
            val a0: Double,
            val a1: Double,
            val b1: Double,
        ) : Single() {
            /**
             * This is the delay state carried from one sample to the next. Because it starts at
             * zero, the first output is a0 times the first input.
             */
            var z1 = 0.0

            fun filterOne(input: Float): Float {
                // For example, with a0 = a1 = 0.5 and b1 = 0, inputs 1 and 1 give 0.5 and then
                // 1.0, because z1 holds 0.5 after the first sample.
                val output = z1 + a0 * input
                z1 = a1 * input - b1 * output
                return output.toFloat()
            }

            fun filterOne(input: Double): Double {
                val output = z1 + a0 * input
                z1 = a1 * input - b1 * output
                return output
            }

            fun resetFilter() {
                z1 = 0.0
            }
        }

        class Biquad(
            val a0: Double,
            val a1: Double,
            val a2: Double,
            val b1: Double,
            val b2: Double,
        ) : Single() {
            var z1 = 0.0
            var z2 = 0.0

            fun filterOne(input: Float): Float {
                // z1 must be updated before z2 because its new value uses the old z2. Swapping the
                // two lines would add this sample's a2 and b2 terms to the next output one sample
                // too early.
                val output = z1 + a0 * input
                z1 = z2 + a1 * input - b1 * output
                z2 = a2 * input - b2 * output
                return output.toFloat()
            }

            fun filterOne(input: Double): Double {
                val output = z1 + a0 * input
                z1 = z2 + a1 * input - b1 * output
                z2 = a2 * input - b2 * output
                return output
            }

            fun resetFilter() {
                z1 = 0.0
                z2 = 0.0
            }
        }
    }

    fun reset() {
        when (this) {
            is Cascaded -> resetFilters()
            is Single.Biquad -> resetFilter()
            is Single.FirstOrder -> resetFilter()
        }
    }

    /**
     * The new array holds the same section instances, so the result shares delay state with both
     * operands. When this is a Single and other is a Cascaded, other's sections run first and this
     * runs last.
     */
    fun combine(
        other: Filter,
    ): Cascaded {

        if (this is Single && other is Single) {
            return Cascaded(arrayOf(this, other))
        }

        if (this is Cascaded && other is Cascaded) {
            return Cascaded(this.filters + other.filters)
        }

        if (this is Cascaded && other is Single) {
            return Cascaded(this.filters + other)
        }

        if (this is Single && other is Cascaded) {
            return Cascaded(other.filters + this)
        }

        // This line is never reached, because the four checks cover every pairing of the two
        // sealed subtypes.
        throw IllegalStateException("unreachable")
    }

    /**
     * Sample i is read at i * srcStride + srcOffset and written at i * destStride + destOffset.
     * For example, offset 1, stride 2 and length 3 touch indices 1, 3 and 5. Each read comes
     * before its write, so the default in-place call works.
     */
    fun filter(
        src: DoubleArray,
        srcOffset: Int = 0,
        srcStride: Int = 1,
        dest: DoubleArray = src,
        destOffset: Int = 0,
        destStride: Int = 1,
        length: Int = src.size,
    ) {
        when (this) {
            is Single.Biquad -> {
                for (i in 0 until length) {
                    val output = this.filterOne(
                        src[i * srcStride + srcOffset]
                    )
                    dest[i * destStride + destOffset] = output
                }
            }

            is Single.FirstOrder -> {
                for (i in 0 until length) {
                    val output = this.filterOne(
                        src[i * srcStride + srcOffset]
                    )
                    dest[i * destStride + destOffset] = output
                }
            }

            is Cascaded -> {
                filterArray(src, srcOffset, srcStride, dest, destOffset, destStride, length)
            }
        }
    }

    fun filter(
        input: Float,
    ): Float {
        return when (this) {
            is Cascaded -> filterOne(input)
            is Single.Biquad -> filterOne(input)
            is Single.FirstOrder -> filterOne(input)
        }
    }

    fun filter(
        input: Double,
    ): Double {
        return when (this) {
            is Cascaded -> filterOne(input)
            is Single.Biquad -> filterOne(input)
            is Single.FirstOrder -> filterOne(input)
        }
    }
}
