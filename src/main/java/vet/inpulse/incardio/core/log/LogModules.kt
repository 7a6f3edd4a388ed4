/*
 * Registers a logger module named incardioCore and keeps it in a top-level value.
 */
package vet.inpulse.incardio.core.log

import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LoggerModule

val incardioLogModule: LoggerModule = InpulseLogger.register("incardioCore")
