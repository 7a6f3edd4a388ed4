/*
 * Reads battery data from the device through an Interactor, both as one-shot requests and as a
 * live state stream. Each getter sends one request, waits up to 1000 ms for the matching reply
 * type without retrying, and unwraps its payload inside a Result. initialize must run for the
 * stream to change: its collector asks for the info once at start, then copies each later battery
 * message into the state flow that batteryStream returns.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.GetBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetRawBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.RawBatteryInfo

class ProtocolV2BatteryModuleImpl(
    private val interactor: Interactor
) : BatteryModule {
    /**
     * Holds BatteryInfo.Unknown until the first reply or incoming message arrives; as a StateFlow
     * it keeps only the latest value and skips values equal to it.
     */
    private val _batteryInfo: MutableStateFlow<BatteryInfo> = MutableStateFlow(BatteryInfo.Unknown)

    override fun batteryStream(): Flow<BatteryInfo> = _batteryInfo

    override suspend fun getBatteryInfo(): Result<BatteryInfo> = interactor.sendAndWaitForResponse(
        GetBatteryInfo,
        { it is BatteryInfoMessage },
        retries = 0,
        timeoutMillis = 1_000
    ).map {
        // The predicate above accepted only BatteryInfoMessage, so this cast matches the reply
        // that was waited for.
        it.message as BatteryInfoMessage
    }.map {
        it.info
    }

    override suspend fun getRawBatteryInfo(): Result<ShortArray> = interactor.sendAndWaitForResponse(
        GetRawBatteryInfo,
        { it is RawBatteryInfo },
        retries = 0,
        timeoutMillis = 1_000
    ).map {
        it.message as RawBatteryInfo
    }.map {
        it.fuelGaugeRegisters
    }

    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            // Captured before subscribing, so messages tagged with an earlier epoch are dropped by
            // the filter below.
            val epoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream
                .whileStopNotSignaled(interactor.engine.onStopSignal)
                // Only battery messages from the current epoch onward
                .filter { it.epoch >= epoch && it.message is BatteryInfoMessage }
                .map { it.message as BatteryInfoMessage }
                .onStart {
                    // A successful reply to this request is emitted here, so it reaches the
                    // collect below like any other battery message.
                    interactor.sendAndWaitForResponse(
                        message = GetBatteryInfo,
                        predicate = { it is BatteryInfoMessage },
                        retries = 0,
                        timeoutMillis = 1000
                    ).map { it.message as BatteryInfoMessage }
                        .getOrNull()?.let { emit(it) }
                }
                .collect {
                    _batteryInfo.emit(it.info)
                }
        }
    }
}
