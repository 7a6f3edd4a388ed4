/*
 * Gives Device two internal helpers: a ping supervisor that launches a coroutine which disconnects
 * the device when the unanswered-ping count reaches a limit, and a wrapper that runs an
 * acquisition-start operation in the connection scope and reports the outcome as a result value
 * instead of throwing.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace

private val logger: LoggerInterface =
    libcommLogModule.getLogger(Device::class.simpleName ?: "")

// Disconnects the device once the number of unanswered pings reaches the limit.
internal fun Device.autoDisconnectOnPingLimit(
    scope: CoroutineScope,
    module: PingerModule,
    unansweredLimit: Int
) {
    logger.trace { "Launching ping supervisor. unansweredLimit: $unansweredLimit" }
    // launch returns at once, so the caller is not suspended and the supervisor lives only as long
    // as the given scope.
    scope.launch {
        logger.trace { "Observing unanswered pings..." }
        module.unansweredPings
            .onEach { logger.v { "unanswered: $it, unansweredLimit: $unansweredLimit" } }
            .filter { it >= unansweredLimit }
            .collect {
                // Runs for every emitted count at or above the limit: with limit 3, counts 3 then
                // 4 call disconnect twice.
                logger.i { "Disconnecting: Failed to receive PINGs from device" }
                this@autoDisconnectOnPingLimit.disconnect()
            }
    }
}

/**
 * Null scope and any Exception from op, except cancellation, come back as Failed instead of
 * propagating. Success is returned only after op completes.
 */
internal suspend fun tryToStartAcquisition(
    connectionScope: CoroutineScope?,
    op: suspend CoroutineScope.(CoroutineScope) -> Unit
): StartAcquisitionResult {
    return try {
        // checkNotNull throws IllegalStateException, which the generic catch below turns into
        // Failed.
        checkNotNull(connectionScope) { "ConnectionScope cannot be null when starting an acquisition" }
        // op gets the same scope as its receiver and as its argument.
        connectionScope.op(connectionScope)
        StartAcquisitionResult.Success
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so this catch must come first to let
        // cancellation propagate rather than be reported as Failed.
        throw e
    } catch (e: Exception) {
        StartAcquisitionResult.Failed(e)
    }
}
