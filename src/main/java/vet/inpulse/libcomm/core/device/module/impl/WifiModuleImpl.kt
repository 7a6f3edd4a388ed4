/*
 * Drives a device's Wi-Fi through an Interactor: requests go out as protocol messages, and replies
 * and events are read back from the engine's shared incoming message stream. initialize starts a
 * background collector that forwards Wi-Fi events into the shared flow returned by wifiEvents,
 * while scans and connection waits read the stream directly. Each read keeps only messages whose
 * epoch is newer than, or for scans at least, the epoch at its start, and stops when the engine's
 * stop signal fires.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transform

import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiConnectResult
import vet.inpulse.libcomm.core.device.data.WifiConnectionInfo
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.device.data.WifiStatus
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage
import vet.inpulse.libcomm.core.protocol.message.WifiConfigurationMessage
import vet.inpulse.libcomm.core.protocol.message.WifiConnect
import vet.inpulse.libcomm.core.protocol.message.WifiDisconnect
import vet.inpulse.libcomm.core.protocol.message.WifiGetConfiguration
import vet.inpulse.libcomm.core.protocol.message.WifiGetStatus
import vet.inpulse.libcomm.core.protocol.message.WifiStartScan
import vet.inpulse.libcomm.core.protocol.message.WifiStatusMessage
import vet.inpulse.libcomm.core.protocol.message.WifiStopScan
import vet.inpulse.shared.all.log.LoggerInterface

internal class WifiModuleImpl(private val interactor: Interactor) : WifiModule {
    internal val logger: LoggerInterface = libcommLogModule.getLogger(WifiModuleImpl::class)
    /**
     * Created with no replay or buffer, so an event emitted while nobody collects wifiEvents is
     * lost, and emit suspends until current subscribers take it.
     */
    internal val _events = MutableSharedFlow<WifiEvent>()

    override fun wifiEvents(): Flow<WifiEvent> {
        return _events
    }

    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            // Captured once when the collector starts; messages tagged with this epoch or an older
            // one are skipped, so only later traffic becomes events.
            val currentEpoch = interactor.engine.currentEpoch
            val eventsFlow = interactor
                .engine
                .incomingMessageStream
                .whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch > currentEpoch }
                .map { epochMessage -> epochMessage.message }
                .filterIsInstance<WifiEventMessage>()
                .map { it.event }
            eventsFlow.collect { event ->
                logger.v { "WifiModuleImpl :: Received a wifi event ${event.javaClass.simpleName}" }
                _events.emit(event)
            }
        }
    }

    /**
     * Sends WifiGetConfiguration and accepts only a WifiConfigurationMessage reply within 1000 ms,
     * with one retry; a send or timeout failure stays inside the returned Result, and the cast
     * matches the predicate.
     */
    override suspend fun getCurrentWifiConfiguration(): Result<WifiConfiguration> {
        return interactor
            .sendAndWaitForResponse(
                message = WifiGetConfiguration,
                predicate = { it is WifiConfigurationMessage },
                retries = 1,
                timeoutMillis = 1000,
            )
            .map { (it).message }
            .map { it as WifiConfigurationMessage }
            .map { it.configuration }
    }

    override suspend fun getCurrentWifiStatus(): Result<WifiStatus> {
        return interactor
            .sendAndWaitForResponse(
                message = WifiGetStatus,
                predicate = { it is WifiStatusMessage },
                retries = 1,
                timeoutMillis = 1000,
            )
            .map { (it).message }
            .map { it as WifiStatusMessage }
            .map { it.status }
    }

    /**
     * runCatching turns a failed send, a missing ack or any stream exception into a failed Result
     * instead of throwing.
     */
    override suspend fun scanWifiNetworks(): Result<List<AccessPoint>> = runCatching {
        val (message, epoch) = interactor
            .sendAndCheckAckOrNackWithEpoch(WifiStartScan, timeoutMillis = 3000)
            .getOrThrow()
        // A nack or any reply other than Ack ends the scan as a failure.
        if (message !is Ack) throw IllegalStateException("Wont scan")
        // Keeps epochs equal to the ack's epoch as well, then gathers access points until
        // ScanFinished arrives; there is no timeout here, so it waits until that event or the stop
        // signal.
        return@runCatching interactor
            .engine
            .incomingMessageStream
            .whileStopNotSignaled(interactor.engine.onStopSignal)
            .filter { it.epoch >= epoch }
            .map { it.message }
            .filterIsInstance<WifiEventMessage>()
            .takeWhile { it.event !is WifiEvent.ScanFinished }
            .transform {
                val event = it.event
                // Events other than AccessPointFound are dropped.
                if (event is WifiEvent.AccessPointFound) emit(event.ap)
            }
            .toList()
    }

    /**
     * Only reports whether the device acked the WifiConnect request; the connection outcome
     * arrives later as events.
     */
    override suspend fun configureWifiNetwork(connectionInfo: WifiConnectionInfo): Result<Boolean> {
        return interactor
            .sendAndCheckAckOrNack(WifiConnect(connectionInfo))
    }

    /**
     * Result by case: GotIpv4 gives Success; the maxDisconnects-th Disconnected, or the stream
     * ending first, gives EXCEEDED_NUMBER_OF_DISCONNECT_EVENTS; running past timeoutMillis gives
     * TIMEOUT.
     */
    override suspend fun waitForWifiConnection(
        timeoutMillis: Long,
        maxDisconnects: Int,
    ): WifiConnectResult = withTimeoutOrNull(timeoutMillis) {
        var disconnectCount = 0
        val currentEpoch = interactor.engine.currentEpoch
        return@withTimeoutOrNull interactor
            .engine
            .incomingMessageStream
            .whileStopNotSignaled(interactor.engine.onStopSignal)
            .filter { it.epoch > currentEpoch }
            .map { it.message }
            .filterIsInstance<WifiEventMessage>()
            .map { it.event }
            .takeWhile {
                // Counts before the check, so with maxDisconnects = 2 the first Disconnected
                // leaves count 1 and waiting continues, while the second reaches 2 and ends the
                // wait; with 0 or less, the first event of any kind ends it.
                when (it) {
                    is WifiEvent.Disconnected -> disconnectCount += 1
                    else -> {}
                }
                disconnectCount < maxDisconnects
            }
            .filterIsInstance<WifiEvent.GotIpv4>()
            .firstOrNull()?.let { WifiConnectResult.Success(it.info) }
            ?: WifiConnectResult.Failed(WifiConnectResult.Failed.Reason.EXCEEDED_NUMBER_OF_DISCONNECT_EVENTS)
    } ?: WifiConnectResult.Failed(WifiConnectResult.Failed.Reason.TIMEOUT)

    /**
     * Like configureWifiNetwork, the Boolean only reflects the device's ack or nack.
     */
    override suspend fun wifiDisconnect(): Result<Boolean> {
        return interactor
            .sendAndCheckAckOrNack(WifiDisconnect)
    }
}
