/*
 * Declares a module that emits beep events tagged with their source and holds a mutable selected
 * source.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.SharedFlow

interface PulseBeepAcquisitionControllerModule : AcquisitionControllerModule {
    val beepStream: SharedFlow<BeepSource>
    var selectedBeepSource: BeepSource
}
