/*
 * Defines the alert module's contract: a writable alert configuration keyed by alert type and an
 * observable alert state. Its factory builds one from a list of other modules. It takes the first
 * HRV, PPG, NIBP and temperature module it finds, pulls their vital-sign streams, and uses an
 * empty flow for any module that is absent. It then passes these streams, with the scope, to
 * AlertAcquisitionControllerModuleImpl.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

import vet.inpulse.core.acquisition.modules.implementations.alerts.AcquisitionAlertConfiguration
import vet.inpulse.core.acquisition.modules.implementations.alerts.AcquisitionAlertState
import vet.inpulse.core.acquisition.modules.implementations.alerts.AcquisitionConfigurationAlertType
import vet.inpulse.core.acquisition.modules.implementations.alerts.AlertAcquisitionControllerModuleImpl
import vet.inpulse.core.models.model.NibpCalculatorOutput

interface AlertAcquisitionControllerModule : AcquisitionControllerModule {
    var alertConfig: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>

    /**
     * The state is nullable, so collectors must handle a null value.
     */
    val alertState: StateFlow<AcquisitionAlertState?>

    companion object {
        fun fromControllers(
            scope: CoroutineScope,
            controllers: List<AcquisitionControllerModule>,
        ): AlertAcquisitionControllerModule {
            // Only the first module of each subtype is used; any later ones are ignored, and a
            // missing subtype yields null.
            val hrvModule = controllers.filterIsInstance<HrvAcquisitionControllerModule>().firstOrNull()
            val ppgModule = controllers.filterIsInstance<PpgAcquisitionControllerModule>().firstOrNull()
            val nibpModule = controllers.filterIsInstance<NibpAcquisitionControllerModule>().firstOrNull()
            val temperatureModule = controllers.filterIsInstance<TemperatureAcquisitionControllerModule>().firstOrNull()

            // Both heart-rate flows come from the HRV module and are unwrapped to their value.
            // Without that module both become empty flows that complete without emitting.
            val ecgFlow = hrvModule?.ecgCardiacFrequencyStream?.map { it.value } ?: emptyFlow()
            val ppgFlow = hrvModule?.ppgPulseFrequencyStream?.map { it.value } ?: emptyFlow()

            val spo2Stream = ppgModule?.spo2Stream ?: emptyFlow()

            // Only successful NIBP results are forwarded; any other NibpCalculatorOutput case is
            // dropped.
            val nibpFlow = nibpModule?.nibpResultStream?.filterIsInstance<NibpCalculatorOutput.Success>() ?: emptyFlow()

            val temperatureSampleStream = temperatureModule?.temperatureSampleStream ?: emptyFlow()

            return AlertAcquisitionControllerModuleImpl(
                scope,
                ecgFlow,
                ppgFlow,
                spo2Stream,
                nibpFlow,
                temperatureSampleStream,
            )
        }
    }
}
