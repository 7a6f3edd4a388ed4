/*
 * Animates signal toward the packed offset value with the shared point animation spec, suspending
 * until animateTo returns.
 */
package app.coroutines

import animation.AnimatedValue
import geometry.PackedOffset

internal class LaunchCollectJob(
    private val signal: AnimatedValue,
    private val value: Long,
) {
    suspend fun run() {
        AnimatedValue.animateTo(signal, PackedOffset(value), PointAnimationDefaults.SPEC)
    }
}
