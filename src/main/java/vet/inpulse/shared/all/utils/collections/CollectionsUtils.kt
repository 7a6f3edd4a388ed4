/*
 * List views plus map writes that report whether any stored value changed.
 */
package vet.inpulse.shared.all.utils.collections

fun <T> List<T>.circular(initialIndex: Int= 0) = CircularList(this, initialIndex)
fun <T> List<T>.fromIndex(initialIndex: Int) = this.subList(initialIndex, size)

/**
 * Put returns the old value, so writing 1 over an existing 1 gives false.
 */
fun <K, V> MutableMap<K, V>.putAndCheckIfChanged(key: K, value: V): Boolean = this.put(key, value) != value

fun <K, V> MutableMap<K, V>.putAllAndCheckIfAnyChanged(vararg pairs: Pair<K, V>): Boolean {
    var anyChange = false
    pairs.forEach {
        // No early exit: every pair is written even after a change is found.
        if (this.putAndCheckIfChanged(it.first, it.second)) anyChange = true
    }
    return anyChange
}
