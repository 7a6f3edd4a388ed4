package vet.inpulse.libcomm.core.io.interactor

import vet.inpulse.libcomm.core.log.libcommLogModule

/**
 * Created once when the file first loads and shared by everything in it.
 */
private val logger = libcommLogModule.getLogger("Interactor")
