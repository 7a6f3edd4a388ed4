package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.modules.BeepSource
import vet.inpulse.core.acquisition.modules.BeepSourceControl
import vet.inpulse.core.acquisition.modules.PulseBeepAcquisitionControllerModule

/**
 * Beeps on the pulses of the selected source. With AUTO, BeepSourceControl follows the source that
 * keeps reporting pulses, so the beep moves to PPG when the ECG stops and back when it resumes.
 */
internal class PulseBeepAcquisitionControllerModuleImpl(
    scope: CoroutineScope,
    ecgBeepStream: Flow<Unit>,
    ppgBeepStream: Flow<Unit>,
) : PulseBeepAcquisitionControllerModule {

    private val _beepStream = MutableSharedFlow<BeepSource>(extraBufferCapacity = 10)
    override val beepStream: SharedFlow<BeepSource> = _beepStream.asSharedFlow()

    override var selectedBeepSource: BeepSource = BeepSource.AUTO

    private val autoSourceControl = BeepSourceControl()

    init {
        scope.launch {
            merge(ecgBeepStream.map { BeepSource.ECG }, ppgBeepStream.map { BeepSource.PPG }).collect { source ->
                autoSourceControl.addCount(source)
                val beepSource = selectedBeepSource.takeIf { it != BeepSource.AUTO } ?: autoSourceControl.getSource()
                if (source == beepSource) _beepStream.emit(source)
            }
        }
    }
}
