/*
 * On each timer tick, moves items from a shared queue into a producer channel at a pace set by a
 * shared per-tick emission count. A shared flag stops sending while the queue is short and
 * restarts only once the queue refills past bufferSize. Fractional counts carry across ticks in a
 * shared float, so a rate of 2.5 sends 2 items and then 3.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref
import kotlin.time.ComparableTimeMark
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace

internal class TickCollector<T>(
  private val logger: LoggerInterface,
  private val buffer: ConcurrentLinkedQueue<T>,
  private val numberOfEmissionsPerTick: Ref.FloatRef,
  private val isBuffering: Ref.BooleanRef,
  private val bufferSize: Int,
  private val numSamplesToSendOnNextChunk: Ref.FloatRef,
  private val upperLimit: Int,
  private val lowerLimit: Int,
  private val channel: ProducerScope<T>,
) : FlowCollector<@JvmSuppressWildcards ComparableTimeMark> {
  override suspend fun emit(value: ComparableTimeMark) {
    logger.trace {
      "IntervalTick -> Buffer size (${buffer.size}). Number of emissions per tick (${numberOfEmissionsPerTick.element})   NumSamplesToSendOnNextChunk (${numSamplesToSendOnNextChunk.element})"
    }
    // Start buffering when the buffer can't fill a tick; resume once it is above bufferSize again.
    if (buffer.size < numberOfEmissionsPerTick.element) {
      // This check comes first, so a short queue switches back to buffering even during the
      // sending phase.
      isBuffering.element = true
    } else if (isBuffering.element && buffer.size > bufferSize) {
      isBuffering.element = false
    }
    if (isBuffering.element) {
      logger.v { "IntervalTick -> Buffering. Buffer size (${buffer.size})." }
      return
    }
    // Nudge the emission rate to keep the buffer between lowerLimit and upperLimit.
    numSamplesToSendOnNextChunk.element += numberOfEmissionsPerTick.element
    if (buffer.size > upperLimit) {
      numSamplesToSendOnNextChunk.element++
    } else if (buffer.size < lowerLimit) {
      numSamplesToSendOnNextChunk.element--
    }
    logger.v { "IntervalTick -> Sending ${numSamplesToSendOnNextChunk.element} elements to downstream (if more than bufferSize). Buffer size (${buffer.size})." }
    var samplesSent = 0
    // toInt drops the fraction and keeps it in the carry; a negative carry sends nothing this
    // tick.
    val numSamplesToSend = numSamplesToSendOnNextChunk.element.toInt()
    for (i in 0 until numSamplesToSend) {
      // poll returns null when the queue runs dry, so items that were not sent stay owed in the
      // carry for the next tick.
      buffer.poll()?.also {
        logger.trace { "IntervalTick -> Sending $it to downstream. Buffer size (${buffer.size}). " }
        samplesSent++
        channel.send(it)
        numSamplesToSendOnNextChunk.element--
      }
    }
  }
}
