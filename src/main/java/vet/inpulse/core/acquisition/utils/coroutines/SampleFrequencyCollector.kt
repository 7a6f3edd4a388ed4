/*
 * Turns each incoming sample frequency into a per-tick emission count for a fixed time frame given
 * in milliseconds, and writes it into a shared FloatRef that other holders of the same reference
 * read.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.shared.all.log.LoggerInterface

internal class SampleFrequencyCollector(
  private val numberOfEmissionsPerTick: Ref.FloatRef,
  private val logger: LoggerInterface,
  private val timeFrame: Long,
) : FlowCollector<Float> {
  override suspend fun emit(value: Float) {
    // Overwrites the count rather than adding to it, so the latest frequency wins.
    numberOfEmissionsPerTick.element = calculateNumberOfEmissionsPerTick(
      timeFrame = timeFrame.milliseconds,
      frequency = value,
    )
    logger.d { "Sample frequency changed to $value. Recalculating number of emissions per tick to ${numberOfEmissionsPerTick.element}" }
  }
}
