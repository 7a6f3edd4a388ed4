/*
 * Hands out reusable FloatArrays per requested size in round-robin order; arrays are never given
 * back, and the cursor simply wraps.
 */
package vet.inpulse.shared.all.utils

class FloatArrayPool(private val poolSize: Int) {
    private val pools: MutableMap<Int, Pool<FloatArray>> = mutableMapOf<Int, Pool<FloatArray>>()

    fun obtain(size: Int): FloatArray = synchronized(this) {
        val pool = pools.getOrPut(size) { Pool(ArrayList(poolSize), poolSize, 0) }

        // Reused arrays keep their old contents, since nothing clears them.
        val out = (if (pool.p.size > pool.cursor) {
            pool.p[pool.cursor]
        } else {
            pool.p.add(FloatArray(size))
            pool.p[pool.cursor]
        })!!

        pool.cursor = (pool.cursor + 1) % pool.capacity

        out
    }
}
