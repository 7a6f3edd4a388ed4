/*
 * Composes the content of one CachedItem. It first re-finds where the item's key now sits in the
 * ItemSource, so content follows its key when items move.
 */
package app.compose.internal

import com.bumptech.glide.e_2
import effects.EffectLambda
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import lazylist.ItemSource
import runtime.DefaultGroupComposer
import runtime.EffectSupport
import runtime.GroupComposer

class GroupContentComposable(
        @JvmField val composer: ComposableCache,
        @JvmField val group: CachedItem,
    ) : Lambda<Unit>(2), Function2<GroupComposer?, Int?, Unit> {
        override fun invoke(
            composerArg: GroupComposer?,
            changed: Int?
        ) {
            // When the masked changed flags equal 2 and the composer reports that it can skip, the
            // whole group is skipped and nothing below runs.
            if (((changed as Number).toInt() and 11) == 2 && (composerArg as DefaultGroupComposer).canSkip()) composerArg.skipGroup()
            else {
                val state = composer.slotsSupplier.invoke() as ItemSource
                var newIndex = group.index
                val size = state.itemCount()
                val key = group.key
                // The cached index is tried first. If it is past the end or holds another key,
                // keyIndex finds the new position. For example, a key moved from 3 to 5 sets
                // group.index to 5.
                if (newIndex >= size || state.keyAt(newIndex) != key) {
                    newIndex = state.keyIndex.indexOf(key)
                    if (newIndex != -1) group.index = newIndex
                }
                // A key missing from the source (-1) is not composed: the group is opened as not
                // reusable and the rest is deactivated. group.index keeps its old value.
                val isReusable = newIndex != -1
                val groupComposer = composerArg as DefaultGroupComposer
                groupComposer.beginReusable(isReusable)
                val hasChanged = groupComposer.hasChanged(isReusable)
                if (isReusable) {
                    e_2.g(state, composer.compositionContext, newIndex, key, groupComposer, 0)
                } else groupComposer.deactivateRest(hasChanged)
                groupComposer.endReusable()
                // The effect is attached under the item's key whether or not content was composed.
                EffectSupport.attach(key, EffectLambda(group, 4), groupComposer)
            }
        }
    }
