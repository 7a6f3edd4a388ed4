/*
 * Converts between packed offsets and two-float vectors by kind: 0 unpacks, 1 packs through e_2.d,
 * and 2 accepts a NodeScope and returns Unit. The companion holds one shared instance per kind.
 */
package app.coroutines

import animation.Vector2D
import geometry.PackedOffset
import node.NodeScope

internal class TransformLambda(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? =
        when (kind) {
            0 -> {
                val outer = input as PackedOffset
                val inner = outer.packed
                // Values that fail e_2.z map to UNSPECIFIED_VECTOR instead of being unpacked.
                if (com.bumptech.glide.e_2.z(inner))
                    Vector2D(PackedOffset.xOf(inner), PackedOffset.yOf(inner))
                else PointAnimationDefaults.UNSPECIFIED_VECTOR
            }
            1 -> {
                val pair = input as Vector2D
                val longValue = com.bumptech.glide.e_2.d(pair.x, pair.y)
                PackedOffset(longValue)
            }
            else -> {
                // The cast only checks the input type, so any other input throws.
                input as NodeScope
                Unit
            }
        }

    companion object {
        val NONE_SENTINEL = TransformLambda(0)
        val UNIT_SENTINEL = TransformLambda(1)
        val THIRD_SENTINEL = TransformLambda(2)
    }
}
