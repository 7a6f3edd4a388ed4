/*
 * Converts between plain DoubleArrays and ComplexArray, each call allocating a new array and
 * copying from index 0 with stride 1.
 */
@file:JvmName("ComplexArrayKt")

package vet.inpulse.math.complex

// REAL
//
fun DoubleArray.realToComplex(): ComplexArray {
    return ComplexArray.fromReals(this, 0, 1, this.size)
}

fun ComplexArray.reals(): DoubleArray {
    return DoubleArray(this.size).apply {
        // this@reals names the ComplexArray; plain this is the new DoubleArray from apply.
        this@reals.reals(this, 0, 1)
    }
}


// IMAG
//
fun DoubleArray.imagToComplex(): ComplexArray {
    return ComplexArray.fromImags(this, 0, 1, this.size)
}

fun ComplexArray.imags(): DoubleArray {
    return DoubleArray(this.size).apply {
        this@imags.imags(this, 0, 1)
    }
}

// REAL AND IMAGINARY
//
fun Pair<DoubleArray, DoubleArray>.toComplex(): ComplexArray {
    return ComplexArray.fromRealsAndImags(
        first, 0, 1,
        second, 0, 1,
        first.size
    )
}
