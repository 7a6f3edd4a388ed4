/*
 * Keeps the latest battery reading in a state flow that starts as BatteryInfo.Unknown. The
 * coroutine launched by initialize listens to the engine's incoming messages until its stop signal
 * and republishes the info of battery messages from the current epoch onward. getBatteryInfo reads
 * the cached value, while raw readings go through BatteryInfoFetcher.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.module.BatteryInfoFetcher
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage

class MonitorBatteryModuleImpl(
    private val interactor: Interactor
) : BatteryModule {
    /**
     * Holds only the newest value, so collectors see Unknown until the first message is received
     * after initialize.
     */
    private val _batteryStream: MutableStateFlow<BatteryInfo> =
        MutableStateFlow(BatteryInfo.Unknown)

    override fun batteryStream(): Flow<BatteryInfo> =
        _batteryStream

    override suspend fun getBatteryInfo(): Result<BatteryInfo> {
        // Succeeds even before any message arrives, returning Unknown then.
        return Result.success(_batteryStream.value)
    }

    override suspend fun getRawBatteryInfo(): Result<ShortArray> {
        return BatteryInfoFetcher.fetch(this)
    }

    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            // Read once at launch, so messages tagged with an earlier epoch are dropped.
            val epoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream
                .whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch >= epoch }
                .filter { it.message is BatteryInfoMessage }
                .map { it.message as BatteryInfoMessage }
                .collect {
                    _batteryStream.emit(it.info)
                }
        }
    }
}
