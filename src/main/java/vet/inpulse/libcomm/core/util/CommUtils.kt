/*
 * Helpers that match a string against a list, detect gaps in sample ids, create an EnumMap and
 * retry an action a bounded number of times.
 */
package vet.inpulse.libcomm.core.util

import java.util.EnumMap

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun String.contains(
    list: List<String>,
    ignoreCase: Boolean = false
) = list.any { contains(it, ignoreCase = ignoreCase) }

// Emits a gap whenever consecutive sample ids are not contiguous.
fun Flow<Int>.detectGap() = flow {
    val lastEntry = atomic<Int?>(null)
    collect { next ->
        val previous = lastEntry.getAndSet(next)
        previous?.let {
            // Ids 5 then 8 give numLost 2 and a gap of (8, 2). Repeated or decreasing ids give
            // zero or less and emit nothing. The first id only seeds lastEntry.
            val numLost = next - previous - 1
            if (numLost > 0) {
                emit(AcquisitionSampleGap(next, numLost))
            }
        }
    }
}

internal inline fun <reified K : Enum<K>, V> enumMap(): EnumMap<K, V> = EnumMap(K::class.java)

internal suspend fun repeatUntilSuccess(
    maxRetries: Int,
    action: suspend (Int) -> Result<Boolean>
): Boolean {
    // action receives the attempt index 0, 1 and so on, and the loop stops at the first result
    // that isSuccessAndTrue accepts. A maxRetries of zero or less returns false without calling
    // action.
    var i = 0
    var ok = false
    while (!ok && i < maxRetries) {
        if (action(i++).isSuccessAndTrue()) {
            ok = true
        }
    }
    return ok
}
