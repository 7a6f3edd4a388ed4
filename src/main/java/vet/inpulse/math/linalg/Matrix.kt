/*
 * Solves a 3×3 linear system by forward elimination and then back substitution. Also gives
 * Sequence<Double> element-wise sum, dot product and scaling for use on matrix rows.
 */
package vet.inpulse.math.linalg

/**
 * Overwrites system and values in place. A zero pivot skips that elimination step without swapping
 * rows.
 */
fun gaussianElimination(system: Matrix3x3, values: Vec3): Vec3 {
    for (j in 0..1) {
        for (i in j + 1..2) {
            val a = system[i, j]
            if (a != 0.0) {
                val b = system[j, j]
                if (b != 0.0) {
                    val m = -a / b
                    system[i] = system.row(i) + system.row(j).map { it * m }
                    values[i] = values[i] + values[j] * m
                }
            }
        }
    }

    val x = values[2] / system[2, 2]
    val y = (values[1] - system[1, 2] * x) / system[1, 1]
    val z = (values[0] - system[0, 1] * y - system[0, 2] * x) / system[0, 0]

    // Here x holds the third unknown and z the first, so the result lists the unknowns in order 0,
    // 1, 2.
    return Vec3(z, y, x)
}

operator fun Sequence<Double>.plus(row: Sequence<Double>): Sequence<Double> =
    zip(row).map { it.first + it.second }

operator fun Sequence<Double>.times(col: Sequence<Double>): Double =
    zip(col).sumOf { (a, b) -> a * b }

operator fun Sequence<Double>.times(value: Double): Sequence<Double> =
    map { it * value }
