/*
 * Turns the engine's incoming message stream into a flow of button presses. initialize starts a
 * coroutine that filters ButtonPressMessage items until the engine's stop signal fires. It then
 * re-emits each press to buttonEvents subscribers.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.data.ButtonPress
import vet.inpulse.libcomm.core.device.module.ButtonHandlerModule
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.ButtonPressMessage

internal class ButtonHandlerModuleImpl(
    private val interactor: Interactor,
) : ButtonHandlerModule {

    private val logger = libcommLogModule.getLogger(ButtonHandlerModuleImpl::class)

    private val _buttonPresses = MutableSharedFlow<ButtonPress>()
    override fun buttonEvents(): Flow<ButtonPress> = _buttonPresses

    /**
     * This returns right after launching. Collection runs in the caller's scope until the stop
     * signal fires.
     */
    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            // The epoch is captured once at launch. Messages from earlier epochs are dropped, and
            // only messages from this epoch or later are passed on.
            val currentEpoch = interactor.engine.currentEpoch
            interactor
                .engine
                .incomingMessageStream
                .whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch >= currentEpoch && it.message is ButtonPressMessage }
                .map { it.message as ButtonPressMessage }
                .collect { buttonPressed ->
                    logger.v { "ButtonPressed: $buttonPressed" }
                    // With no replay or buffer, emit suspends until every current subscriber has
                    // taken the value. If nobody is collecting, the press is dropped.
                    _buttonPresses.emit(buttonPressed.buttonPress)
                }
        }
    }
}
