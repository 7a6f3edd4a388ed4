/*
 * Adds two small extension helpers: a fixed-rate flowControl overload and a receive-only view of a
 * Channel.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Wraps the constant sampleFrequency in a MutableStateFlow and passes it to the flowControl
 * overload that takes a frequency flow.
 */
fun <T> Flow<T>.flowControl(
    sampleFrequency: Float,
    bufferSize: Int,
    timeFrame: Duration = 16.666.toDuration(DurationUnit.MILLISECONDS),
    frequencyChangeBufferSizePercentage: Float = 30f,
): Flow<T> = flowControl(
    MutableStateFlow(sampleFrequency),
    bufferSize,
    timeFrame,
    frequencyChangeBufferSizePercentage
)

/**
 * Returns the same channel object, typed so that only receiving is exposed.
 */
fun <T> Channel<T>.asReceiveChannel(): ReceiveChannel<T> = this
