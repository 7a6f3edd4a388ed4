/*
 * Runs the given engine's statisticsTask, passing it a 250-millisecond duration.
 */
package vet.inpulse.libcomm.core.io.engine

import kotlin.time.Duration.Companion.milliseconds

private suspend fun runStatisticsAfterDelay(engine: ThreadedCommunicationEngine) =
        engine.statisticsTask(250.milliseconds)
