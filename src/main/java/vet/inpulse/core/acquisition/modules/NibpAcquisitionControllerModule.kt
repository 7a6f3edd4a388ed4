/*
 * Declares a non-invasive blood pressure controller module. Callers start a procedure with default
 * or explicit parameters, start a delta-PP run at a given pressure, or cancel. State, live
 * oscillometry samples, results, cancellations and lost samples arrive as flows.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest

interface NibpAcquisitionControllerModule : AcquisitionControllerModule, UtilityFrequencyChangeable {
    suspend fun requestNibpProcedure(): Result<Boolean>
    suspend fun requestNibpProcedure(nibpProcedureRequest: NibpProcedureRequest): Result<Boolean>
    val sampleFrequency: Int
    /**
     * The default delegates to NibpRequestDefaults, so implementations get the species presets
     * unless they override it.
     */
    fun getNibpProcedureRequestParameters(species: KnownSpecies): NibpProcedureRequest =
        NibpRequestDefaults.getNibpProcedureRequestParameters(this, species)
    suspend fun cancelNibpProcedure()

    val nibpOnlineStateStream: StateFlow<NibpState>
    val nibpOnlineOscilometryStream: Flow<NibpOnlineOscilometrySample>
    val nibpResultStream: Flow<NibpCalculatorOutput>

    suspend fun requestNibpProcedureForDeltaPP(pressure: Int): Result<Unit>
    
    val onProcedureCancelled: Flow<Unit>
    val lostSamples: StateFlow<Int>
}
