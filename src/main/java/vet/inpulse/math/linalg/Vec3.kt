/*
 * Wraps a three-element DoubleArray as a mutable vector with x, y and z accessors, element-wise
 * add and subtract, and a length fixed when the vector is built. plus and minus return new
 * vectors, while plusAssign, minusAssign and set write into the shared array.
 */
package vet.inpulse.math.linalg

import vet.inpulse.math.norm

/**
 * The given array is stored as is, so writes through this Vec3 reach the caller's array.
 */
data class Vec3(val data: DoubleArray = DoubleArray(3)) {
    /**
     * Evaluated once by norm at construction; later writes to data leave it unchanged.
     */
    val length: Double = norm(data)

    constructor(x: Double, y: Double, z: Double) : this(doubleArrayOf(x, y, z))

    var x: Double
        set(value) {
            data[0] = value
        }
        get() = data[0]


    var y: Double
        set(value) {
            data[1] = value
        }
        get() = data[1]

    var z: Double
        set(value) {
            data[2] = value
        }
        get() = data[2]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Vec3

        if (!data.contentEquals(other.data)) return false
        if (length != other.length) return false

        return true
    }

    operator fun get(pos: Int): Double {
        require(pos in 0..2) { "Only positions in [0; 2]" }
        return data[pos]
    }

    /**
     * Mixes the same two values that equals compares, keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + length.hashCode()
        return result
    }

    operator fun minus(other: Vec3): Vec3 = Vec3(
        x - other.x,
        y - other.y,
        z - other.z,
    )

    operator fun minusAssign(other: Vec3) {
        x -= other.x
        y -= other.y
        z -= other.z
    }

    operator fun plus(other: Vec3): Vec3 = Vec3(
        x + other.x,
        y + other.y,
        z + other.z,
    )

    operator fun plusAssign(other: Vec3) {
        x += other.x
        y += other.y
        z += other.z
    }

    operator fun set(pos: Int, value: Double) {
        require(pos in 0..2) { "Only positions in [0; 2]" }
        data[pos] = value
    }
}
