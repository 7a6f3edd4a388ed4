package vet.inpulse.core.acquisition.modules

import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest

/**
 * Predefined NIBP procedure request parameters per species.
 */
object NibpRequestDefaults {

    private fun buildProcedureRequest(
        module: NibpAcquisitionControllerModule,
        species: KnownSpecies
    ): NibpProcedureRequest = if (species == KnownSpecies.HORSE) {
        NibpProcedureRequest.create(
            250, 6, 0, 0, 12, 0f, 0.15f, 0f
        )
    } else {
        NibpProcedureRequest.create(
            250, 8, 0, 0, 4, 0f, 0.25f, 0.13f
        )
    }

    /**
     * Each call builds a new request and does not cache one.
     */
    fun getNibpProcedureRequestParameters(module: NibpAcquisitionControllerModule, species: KnownSpecies): NibpProcedureRequest =
        buildProcedureRequest(module, species)
}
