/*
 * Sample generator whose samples may be null, which also accepts requests for an NIBP procedure.
 */
package vet.inpulse.libcomm.core.util.data_generator

import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample

interface NibpSampleGenerator : SampleGenerator<NibpModuleSample?> {
    fun requestNibpProcedure(request: NibpProcedureRequest)
}
