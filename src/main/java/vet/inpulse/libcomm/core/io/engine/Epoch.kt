/*
 * Wraps a Long so that epochs order by their numeric value.
 */
package vet.inpulse.libcomm.core.io.engine

@JvmInline
value class Epoch(val value: Long) {
    operator fun compareTo(other: Epoch): Int = value.compareTo(other.value)
}
