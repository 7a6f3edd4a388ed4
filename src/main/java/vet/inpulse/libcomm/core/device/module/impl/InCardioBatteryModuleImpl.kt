/*
 * Reads battery status from a device by sending three requests concurrently through the interactor
 * and merging the replies into one BatteryInfo. getBatteryInfo needs the duration and charge
 * replies and fails if either fails, while temperature is optional. initialize starts a polling
 * loop in the caller's scope that publishes each successful reading to a state flow. Failed polls
 * publish nothing, so the stream keeps the last good value, or Unknown before any success.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.module.BatteryInfoFetcher
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.BatteryCharge
import vet.inpulse.libcomm.core.protocol.message.BatteryDuration
import vet.inpulse.libcomm.core.protocol.message.BatteryTemperature
import vet.inpulse.libcomm.core.protocol.message.GetBatteryCharge
import vet.inpulse.libcomm.core.protocol.message.GetBatteryDuration
import vet.inpulse.libcomm.core.protocol.message.GetBatteryTemperature

class InCardioBatteryModuleImpl(
    private val interactor: Interactor,
    private val requestPeriodInMs: Long = 3000,
) : BatteryModule {
    /**
     * As a StateFlow it drops a reading equal to the current value, so identical polls reach
     * collectors only once.
     */
    private val _batteryStream = MutableStateFlow<BatteryInfo>(BatteryInfo.Unknown)
    override fun batteryStream(): Flow<BatteryInfo> = _batteryStream

    /**
     * withContext supplies a coroutine scope for the three async calls, so the requests are in
     * flight at the same time instead of one after another.
     */
    override suspend fun getBatteryInfo(): Result<BatteryInfo> = withContext(coroutineContext) {
        try {
            val tempFut = async {
                interactor.sendAndWaitForResponse(GetBatteryTemperature, { it is BatteryTemperature }, 1L, 1000L)
                    .map { it.message as BatteryTemperature }
            }
            val durationFut = async {
                interactor.sendAndWaitForResponse(GetBatteryDuration, { it is BatteryDuration }, 1L, 1000L)
                    .map { it.message as BatteryDuration }
            }
            val chargeFut = async {
                interactor.sendAndWaitForResponse(GetBatteryCharge, { it is BatteryCharge }, 1L, 1000L)
                    .map { it.message as BatteryCharge }
            }
            // The sign of duration also sets isCharging: -30 gives charging, 120 gives not
            // charging. A failed duration or charge reply throws here and becomes Result.failure
            // below, while a failed temperature reply only leaves tempKelvinTimes10 null.
            val duration = durationFut.await().getOrThrow().duration
            BatteryInfo.Normal(
                durationInMinutes = duration,
                charge = chargeFut.await().getOrThrow().charge,
                tempKelvinTimes10 = tempFut.await().getOrNull()?.tempKelvinTimes10,
                // a negative duration means the battery is charging
                isCharging = duration < 0,
            )
                .let { Result.success(it) }
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    override suspend fun getRawBatteryInfo(): Result<ShortArray> =
        BatteryInfoFetcher.fetchRawBatteryInfo(this)

    override suspend fun initialize(scope: CoroutineScope) {
        // poll the battery periodically and publish successful readings
        scope.launch {
            // Each cycle takes the request time plus requestPeriodInMs, about 3 s or more by
            // default, and ends when the scope is cancelled.
            while (isActive) {
                getBatteryInfo()
                    .onSuccess { _batteryStream.emit(it) }
                delay(requestPeriodInMs)
            }
        }
    }

    companion object {
        const val TAG = "InCardioBatteryModule"
    }
}
