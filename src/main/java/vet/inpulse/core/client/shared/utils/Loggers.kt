/*
 * Registers the internal api and core logging modules when first accessed.
 */
package vet.inpulse.core.client.shared.utils

import vet.inpulse.shared.all.log.InpulseLogger

internal val apiLogModule      = InpulseLogger.register("api")
internal val coreLogModule     = InpulseLogger.register("core")
