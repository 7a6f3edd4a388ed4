/*
 * Runs a heartbeat that sends Ping through the Interactor and waits for a Pong, counting
 * consecutive misses. initialize launches the loop in the caller's scope, so it runs until that
 * scope is cancelled. A Pong resets unansweredPings to 0, and each failed exchange raises it by
 * one.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong
import vet.inpulse.shared.all.log.LoggerInterface

class PingerModuleImpl(
    private val interactor: Interactor,
    private val milisecondsBetweenPings: Long = 2000L
) : PingerModule {

    /**
     * Only the ping loop writes this.
     */
    private val _notAnsweredPings = MutableStateFlow(0)

    override val unansweredPings: StateFlow<Int> = _notAnsweredPings.asStateFlow()

    private val logger: LoggerInterface = libcommLogModule.getLogger(PingerModuleImpl::class)

    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            while (isActive) {
                logger.v { "----> Ping" }
                val res = interactor.sendAndWaitForResponse(
                    Ping,
                    {
                        // Only a Pong counts as the response, which makes the cast in map below
                        // hold.
                        it is Pong
                    },
                    0,
                    milisecondsBetweenPings
                ).map { it.message as Pong }
                res.onSuccess {
                    logger.v { "<---- Pong" }
                    _notAnsweredPings.value = 0
                }
                res.onFailure {
                    // A streak grows by one per miss, so after two misses a third makes it 3.
                    val failCount = _notAnsweredPings.value + 1
                    logger.v { "unanswered pings: $failCount" }
                    _notAnsweredPings.value = failCount
                }

                // The next ping starts only after this exchange ends plus a full interval.
                delay(milisecondsBetweenPings)
            }
        }
    }
}
