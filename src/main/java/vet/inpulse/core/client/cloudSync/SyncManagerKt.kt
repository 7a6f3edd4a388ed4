/*
 * Registers the "sync" logging module, exposed to Java under the class name SyncManagerKt.
 */
@file:JvmName("SyncManagerKt")

package vet.inpulse.core.client.cloudSync

import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LoggerModule

val syncLogModule: LoggerModule = InpulseLogger.register("sync")
