/*
 * Registers AcquisitionStarter as a Koin singleton built through its constructor, and registers a
 * logger module tagged "acquisition".
 */
package vet.inpulse.core.acquisition

import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LoggerModule

val acquisitionKoinModule = module {
    singleOf(::AcquisitionStarter)
}

val acquisitionLogModule: LoggerModule = InpulseLogger.register("acquisition")
