/*
 * Caches one content lambda per item key and reuses it while the item's index and content type
 * stay the same. composableFor looks the key up in entries. On a mismatch it replaces the entry
 * with a new CachedItem. The lambda, a GroupContentComposable wrapped in a TrackedLambda, is built
 * at most once per entry and stored back on it. restoreState reads a key's content type from the
 * cache first, then from the ItemSource that slotsSupplier returns.
 */
package app.compose.internal

import composable.TrackedLambda
import java.util.LinkedHashMap

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import lazylist.ItemSource
import lazylist.ItemSourceProvider
import saveable.ScopedStateHolder

class ComposableCache(
    @JvmField val compositionContext: ScopedStateHolder,
    slotsSupplier: ItemSourceProvider,
) {
    @JvmField val slotsSupplier: Function0<*> = slotsSupplier
    @JvmField val entries = LinkedHashMap<Any?, CachedItem>()


    fun composableFor(preStart: Int, key: Any?, content: Any?): Function2<*, *, *> {
        val entry = entries[key]
        if (entry != null && entry.index == preStart && entry.contentType == content) {
            entry.content?.let { return it }
            val composable = GroupContentComposable(entry.cache, entry)
            val c = TrackedLambda(1403994769, composable, true)
            entry.content = c
            return c
        }
        val created = CachedItem(this, preStart, key, content).also { entries[key] = it }
        created.content?.let { return it }
        val composable = GroupContentComposable(this, created)
        val c = TrackedLambda(1403994769, composable, true)
        created.content = c
        return c
    }

    fun restoreState(key: Any?): Any? {
        return key?.let {
            val entry = entries[it]
            if (entry != null) {
                entry.contentType
            } else {
                // A null key gives null, and so does a key found neither in entries nor in the
                // source's keyIndex.
                val cache = slotsSupplier.invoke() as ItemSource
                val preIndex = cache.keyIndex.indexOf(key)
                if (preIndex != -1) cache.contentTypeAt(preIndex) else null
            }
        }
    }
}
