/*
 * Cycles through a list of objects, creating each slot on its first visit and reusing it once the
 * cursor wraps.
 */
package vet.inpulse.shared.all.utils

class Pool<T>(val p: ArrayList<T>, val capacity: Int, var cursor: Int) {
    inline fun getOrCreate(create: () -> T): T {
        val o = (if (p.size > cursor) p[cursor] else {
            p.add(create())
            p[cursor]
        })!!
        // With capacity 3 the cursor goes 0, 1, 2, 0, so the fourth call returns the first object.
        cursor = (cursor + 1) % capacity
        return o
    }

}
