/*
 * Wires the client persistence layer into a Koin module, with every binding a singleton created on
 * first request. It provides a database monitor, the database connector, a static-data connector,
 * a streams controller rooted at the given folder, the data repository and a locale-bound strings
 * repository. Handing out the repository blocks the caller until static data is initialized.
 */
package vet.inpulse.core.client.persistence

import kotlinx.coroutines.runBlocking
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module
import java.io.File
import java.util.Locale
import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.client.persistence.database.implementation.ClientDatabaseConnector
import vet.inpulse.core.client.persistence.database.implementation.ClientStaticDataDatabaseConnector
import vet.inpulse.core.client.persistence.implementation.ClientDataRepositoryImpl
import vet.inpulse.core.client.persistence.streams.controller.StreamsController
import vet.inpulse.core.client.persistence.streams.controller.implementation.ClientStreamingController
import vet.inpulse.core.models.repository.StaticDataDatabaseConnector
import vet.inpulse.core.models.repository.StaticDataInitializer
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LoggerModule

/**
 * Top-level value, so the logger is registered when this file's class is first initialized.
 */
val persistenceLogModule: LoggerModule = InpulseLogger.register("persistence")

fun persistenceKoinModule(streamsBaseFolder: File, locale: Locale) = module {

    single<DatabaseMonitor> {
        ClientDatabaseConnector.createDatabaseTransacter(get())
    }

    single {
        // The bind lets the one instance be resolved both as its own class and as
        // DatabaseConnector.
        ClientDatabaseConnector(get(), get())
    } bind DatabaseConnector::class

    singleOf(::ClientStaticDataDatabaseConnector).bind<StaticDataDatabaseConnector>()

    single<StreamsController> {
        ClientStreamingController(streamsBaseFolder)
    }

    single<ClientDataRepository> {
        // Static data is initialized before the repository is handed out
        runBlocking {
            // runBlocking stalls whichever thread first resolves ClientDataRepository until
            // initialization finishes, and an exception here propagates out of that resolution.
            StaticDataInitializer(get()).initializeStaticData()
        }

        ClientDataRepositoryImpl(get(), get(), get())
    }

    single {
        StringsRepository(locale)
    }
}
