package vet.inpulse.math.complex

import vet.inpulse.math.copy

/**
 * Data class for holding arrays of complex numbers
 *
 * Class is not thread safe
 *
 * @property size Number of complex numbers
 * @constructor Creates a complex array with the specified number of complex elements.
 */
class ComplexArray(
    val size: Int,
) {

    /**
     * init is called once per index, in ascending order. Its result is copied into the backing
     * array, so init may return the same reused instance each time.
     */
    constructor(size: Int, init: (Int) -> Complex) : this(size) {
        for (i in 0 until 2*size step 2) {
            val c = init(i/2)
            data[i+0] = c.real
            data[i+1] = c.imag
        }
    }

    /**
     *  |--0--|--1--|--2--|--3--|--4--|--5--|--6--|--7--|--8--|--9--|...
     *      R     I     R     I     R     I     R     I     R     I
     *  ...|--8--|--9--|--10--|--11--|--12--|--13--|--14--|...
     *      R     I      R      I      R      I      R
     */
    private val data = DoubleArray(2 * size)

    /**
     * Complex number pos sits at data[2*pos] (real) and data[2*pos+1] (imaginary). Each call
     * allocates a new Complex. Writing to it does not change the array.
     */
    fun get(pos: Int): Complex {
        val i = 2 * pos
        return Complex(data[i + 0], data[i + 1])
    }

    /**
     * This overload does not allocate, so it suits tight loops that reuse one out instance.
     */
    fun get(pos: Int, out: Complex) {
        val i = 2 * pos
        out.real = data[i + 0]
        out.imag = data[i + 1]
    }

    fun set(pos: Int, value: Complex) {
        val i = 2 * pos
        data[i + 0] = value.real
        data[i + 1] = value.imag
    }

    /**
     * Fills the out array with real components of the complex array
     *
     * @param out Array to fill with the real components
     * @param offset Where to start writing in the [out] array
     * @param stride The interval for writing in the [out] array
     */
    fun reals(out: DoubleArray, offset: Int, stride: Int) {
        // The last slot written is offset + (size-1)*stride, and it must fall inside out. For
        // example, size 3, stride 2 and offset 1 write slots 1, 3 and 5, so out needs at least 6
        // elements. An empty array always passes.
        require(size == 0 || (size - 1) * stride + offset < out.size) {
            "Array does not have the required size to store this ComplexArray. " +
                "Required size is $size. Out size was ${out.size}"
        }
        // Reading from slot 0 with stride 2 visits only the real slots.
        copy(data, 0, 2, out, offset, stride, size)
    }

    /**
     * Fills the out array with imaginary components of the complex array
     *
     * @param out Array to fill with the imaginary components
     * @param offset Where to start writing in the [out] array
     * @param stride The interval for writing in the [out] array
     */
    fun imags(out: DoubleArray, offset: Int, stride: Int) {
        require(size == 0 || (size - 1) * stride + offset < out.size) {
            "Array does not have the required size to store this ComplexArray. " +
                "Required size is $size. Out size was ${out.size}"
        }
        // Reading from slot 1 with stride 2 visits only the imaginary slots.
        copy(data, 1, 2, out, offset, stride, size)
    }

    /**
     * Copies the complex data into another ComplexArray object.
     *
     * @param offset Where to start reading from in this array
     * @param other Array to store the complex data
     * @param destOffset Where to start writing in the [other] array
     * @param length How many complex numbers to copy
     */
    fun copyInto(offset: Int, other: ComplexArray, destOffset: Int, length: Int) {
        // Offsets and length count complex numbers. They are doubled to address the interleaved
        // doubles, and stride 1 moves each real and imaginary pair together.
        copy(data, offset * 2, 1, other.data, 2 * destOffset, 1, length * 2)
    }

    fun copyInto(other: ComplexArray) {
        // A larger destination is allowed. Only its first data.size doubles are overwritten, and
        // the rest keep their old values.
        require(other.data.size >= data.size) {
            "Data does not fit into dest (required size: ${data.size}. actual size: ${other.data.size})"
        }
        copy(data, 0, 1, other.data, 0, 1, data.size)
    }

    /**
     * If other is shorter, the tail of this array keeps its old values.
     */
    fun copyFrom(other: ComplexArray) {
        require(data.size >= other.data.size) {
            "Data does not fit into dest (required size: ${other.data.size}. actual size: ${data.size})"
        }
        copy(other.data, 0, 1, data, 0, 1, other.data.size)
    }

    /**
     * The iterator reads through get, so it yields copies, and changing them does not write back.
     */
    fun iterator(): ComplexIterator {
        return ComplexIterator(this)
    }

    companion object {

        /**
         * Creates a ComplexArray by copying values into the imaginary component of each complex number
         * in the created ComplexArray
         *
         * @param imags Array to read imaginary components from
         * @param offset First position in [imags] from where the imaginary components will be read
         * @param stride Distance between two successive imaginary components in [imags]
         * @param length Number of complex numbers to create
         *
         * @return Created ComplexArray with real components set to 0.0
         */
        fun fromImags(
            imags: DoubleArray,
            offset: Int,
            stride: Int,
            length: Int,
        ): ComplexArray {
            // A new array is zero-filled. Only the imaginary slots (slot 1, stride 2) are written,
            // so every real part stays 0.0.
            val cmplx = ComplexArray(length)
            copy(imags, offset, stride, cmplx.data, 1, 2, length)
            return cmplx
        }

        /**
         * Creates a ComplexArray by copying real values into the real component of each complex number
         * in the created ComplexArray
         *
         * @param reals Array to read real component from
         * @param offset First position in [reals] from where the data will be read
         * @param stride Distance between two successive real values in [reals]
         * @param length Number of complex numbers to create
         *
         * @return Created ComplexArray with imaginary components set to 0.0
         */
        fun fromReals(
            reals: DoubleArray,
            offset: Int,
            stride: Int,
            length: Int,
        ): ComplexArray {
            val cmplx = ComplexArray(length)
            copy(reals, offset, stride, cmplx.data, 0, 2, length)
            return cmplx
        }

        fun fromRealsAndImags(
            reals: DoubleArray,
            realsOffset: Int,
            realsStride: Int,
            imags: DoubleArray,
            imagsOffset: Int,
            imagsStride: Int,
            length: Int
        ): ComplexArray {
            val cmplx = ComplexArray(length)
            // Real slots are filled first, then imaginary slots. Each source must supply length
            // values from its own offset and stride.
            copy(reals, realsOffset, realsStride, cmplx.data, 0, 2, length)
            copy(imags, imagsOffset, imagsStride, cmplx.data, 1, 2, length)
            return cmplx
        }
    }

    /**
     * Arrays are equal when their sizes and contents match. Because set changes contents, the hash
     * code changes too, so do not mutate an array used as a hash key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ComplexArray

        if (size != other.size) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "ComplexArray(data=${data.contentToString()})"
    }
}
