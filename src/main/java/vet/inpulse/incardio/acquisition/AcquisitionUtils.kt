package vet.inpulse.incardio.acquisition

import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule

/**
 * Returns the first element that is a T, in list order, or null if none is.
 */
inline fun <reified T : AcquisitionControllerModule> List<AcquisitionControllerModule>.firstOfType(): T? =
    filterIsInstance<T>().firstOrNull()
