/*
 * Collects a device's connection statistics with a fresh zero-data counter, so every call starts
 * counting from zero, and suspends while collection runs.
 */
package vet.inpulse.incardio.acquisition

import kotlin.jvm.internal.Ref
import vet.inpulse.libcomm.core.device.types.Device

internal suspend fun AcquisitionService.monitorConnectionStatistics(
  device: Device,
) {
  val noDataReceivedTimes = Ref.IntRef()
  device.connectionStatistics().collect(ConnectionStatisticsCollector(noDataReceivedTimes, this))
}
