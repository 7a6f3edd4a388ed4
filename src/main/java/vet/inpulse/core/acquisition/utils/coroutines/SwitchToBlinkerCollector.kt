/*
 * Copies each on/off value into the shouldBlink ref that the ticker reads; switching off at once
 * sends false downstream.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class SwitchToBlinkerCollector(
    private val shouldBlink: Ref.BooleanRef,
    private val channel: ProducerScope<Boolean>,
    private val flag: Ref.BooleanRef,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        shouldBlink.element = value
        if (!value) {
            channel.send(false)
            // Resetting flag makes the first tick after blinking resumes send true.
            flag.element = false
        }
    }
}
