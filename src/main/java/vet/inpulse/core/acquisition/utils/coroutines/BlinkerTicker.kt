/*
 * Makes a per-tick callback that, while the shared shouldBlink ref is set, toggles the shared flag
 * and sends its new value to the producer channel.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.channels.ProducerScope
import kotlin.jvm.internal.Ref
import kotlin.time.ComparableTimeMark

private fun interface BlinkerTicker {
    suspend operator fun invoke(mark: ComparableTimeMark)

    companion object {
        operator fun invoke(
            shouldBlink: Ref.BooleanRef,
            flag: Ref.BooleanRef,
            channel: ProducerScope<Boolean>,
        ): BlinkerTicker {
            return BlinkerTicker {
                if (shouldBlink.element) {
                    // With flag starting false, three ticks send true, false, true; the time mark
                    // is never read.
                    flag.element = !flag.element
                    channel.send(flag.element)
                }
            }
        }
    }
}
