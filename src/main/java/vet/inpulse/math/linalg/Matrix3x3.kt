/*
 * Holds a 3×3 matrix as nine doubles in row-major order at index i·3 + j. Rows, columns and the
 * diagonal are exposed as sequences for element-wise and product arithmetic.
 */
package vet.inpulse.math.linalg

import vet.inpulse.math.filterByIndex

/**
 * Data-class equality and hashCode compare the array reference, not its contents.
 */
data class Matrix3x3(val data: DoubleArray) {
    init {
        require(data.size == 9) { "data size is not 9" }
    }

    constructor(): this(DoubleArray(9))

    fun row(i: Int): Sequence<Double> {
        val p = i * 3
        return data.filterByIndex((p..p + 2))
    }

    /**
     * Column j reads indices j, j + 3 and j + 6; diag reads indices 0, 4 and 8.
     */
    fun col(j: Int): Sequence<Double> =
        data.filterByIndex((j..8).step(3))

    fun diag(): Sequence<Double> =
        data.filterByIndex((0..8).step(4))

    operator fun get(i: Int, j: Int): Double = data[i * 3 + j]

    operator fun set(i: Int, j: Int, value: Double) {
        data[i * 3 + j] = value
    }

    /**
     * Writes each element in turn to column j of the row, so a three-element sequence fills the
     * row.
     */
    operator fun set(row: Int, values: Sequence<Double>) {
        values.forEachIndexed { j, el ->
            set(row, j, el)
        }
    }

    operator fun plus(other: Matrix3x3): Matrix3x3 =
        Matrix3x3(
            doubleArrayOf(
                data[0] + other.data[0],
                data[1] + other.data[1],
                data[2] + other.data[2],
                data[3] + other.data[3],
                data[4] + other.data[4],
                data[5] + other.data[5],
                data[6] + other.data[6],
                data[7] + other.data[7],
                data[8] + other.data[8],
            )
        )

    operator fun times(other: Matrix3x3): Matrix3x3 {
        val new = Matrix3x3()
        repeat(3) { i ->
            repeat(3) { col ->
                new[i, col] = row(i).zip(other.col(col)).sumOf { (a, b) -> a * b }
            }
        }
        return new
    }
}
