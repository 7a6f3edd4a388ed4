/*
 * Top-level function, compiled into the JVM class FilterKt, that passes all of its arguments
 * unchanged to the filter's array method.
 */
@file:JvmName("FilterKt")

package vet.inpulse.math.filter

fun filter(
    filter: Filter,
    data: DoubleArray,
    srcOffset: Int = 0,
    srcStride: Int = 1,
    dest: DoubleArray = data,
    destOffset: Int = 0,
    destStride: Int = 1,
    length: Int = data.size,
) {
    filter.filter(
        data,
        srcOffset,
        srcStride,
        dest,
        destOffset,
        destStride,
        length,
    )
}
