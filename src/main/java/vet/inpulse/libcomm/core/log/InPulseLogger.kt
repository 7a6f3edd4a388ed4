/*
 * Registers named log modules with the shared logger for the library and its IO.
 */
package vet.inpulse.libcomm.core.log

import vet.inpulse.shared.all.log.InpulseLogger

val libcommLogModule = InpulseLogger.register("libcomm")

val libcommIoLogModule = InpulseLogger.register("libcomm-IO")
