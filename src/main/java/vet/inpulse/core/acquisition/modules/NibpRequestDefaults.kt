/*
 * Builds NIBP procedure parameters by species: horses get one fixed preset and every other species
 * shares another.
 */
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
        // The horse preset uses 6 rather than 8 as its second argument, 12 rather than 4 for
        // no-cuff time, and integral gain 0.15 with zero derivative.
        NibpProcedureRequest.create(
            250, 6, finalCuffPressure = 0, noCuffTime = 12, controlP = 0f, controlI = 0.15f, controlD = 0f
        )
    } else {
        // The shared preset uses integral gain 0.25 and derivative gain 0.13.
        NibpProcedureRequest.create(
            250, 8, finalCuffPressure = 0, noCuffTime = 4, controlP = 0f, controlI = 0.25f, controlD = 0.13f
        )
    }

    fun getNibpProcedureRequestParameters(module: NibpAcquisitionControllerModule, species: KnownSpecies): NibpProcedureRequest =
        buildProcedureRequest(module, species)
}
