/*
 * Declares the Koin dependency-injection modules that assemble the client's object graph. A shared
 * module registers a report-data builder and a cache repository. A factory function takes the API
 * configs, the object-storage URL, the streams folder and the locale, and passes them to the
 * feature modules it includes. It then registers the client-level singletons. Each `single` is
 * created once per Koin container, on first request, and its `get()` calls are resolved from
 * whichever module provides that type.
 */
package vet.inpulse.core.client

import java.io.File
import java.util.Locale
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import okhttp3.OkHttpClient
import io.ktor.http.Url
import vet.inpulse.core.acquisition.acquisitionKoinModule
import vet.inpulse.core.client.acquisition.HistoryNibpController
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceController
import vet.inpulse.core.client.apis.apiKoinModule
import vet.inpulse.core.client.apis.impl.ApplicationApiConfig
import vet.inpulse.core.client.apis.impl.AuthenticationApiConfig
import vet.inpulse.core.client.apis.impl.PdfGeneratorApiConfig
import vet.inpulse.core.client.apis.impl.div
import vet.inpulse.core.client.cloudSync.cloudSyncKoinModule
import vet.inpulse.core.client.persistence.persistenceKoinModule
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.core.client.shared.sharedKoinModule
import vet.inpulse.core.client.utils.UtilityFrequencyIdentifier
import vet.inpulse.core.models.report.anesthetic_record.AnestheticReportDataBuilder
import vet.inpulse.core.signalprocessing.signalProcessingKoinModule
import vet.inpulse.shared.all.repository.CacheRepository
import vet.inpulse.shared.all.repository.FileCache
import vet.inpulse.shared.all.cloud.FileDownloader

val commonsKoinModule: Module = module {
    single {
        AnestheticReportDataBuilder(get())
    }

    // The cache is requested explicitly as `FileCache`, while the downloader is inferred. It
    // resolves to the `ClientFileDownloader` registered below under `FileDownloader`.
    single {
        CacheRepository(
            cache = get<FileCache>(),
            downloader = get(),
        )
    }
}

fun clientKoinModule(
    authApiConfig: AuthenticationApiConfig,
    applicationApiConfig: ApplicationApiConfig,
    pdfGeneratorApiConfig: PdfGeneratorApiConfig,
    objectStorageBaseUrl: Url,
    streamsBaseFolder: File,
    locale: Locale,
): Module =
    module {
        includes(
            apiKoinModule(authApiConfig, applicationApiConfig, pdfGeneratorApiConfig),
            persistenceKoinModule(streamsBaseFolder, locale),
            cloudSyncKoinModule(objectStorageBaseUrl),
            acquisitionKoinModule,
            signalProcessingKoinModule,
            commonsKoinModule,
            sharedKoinModule((objectStorageBaseUrl / "firmwares").toString()),
        )

        // Binding to `FileDownloader` lets `get()` calls for that interface share this single
        // instance. `OkHttpClient` must be provided by one of the included modules.
        single<ClientFileDownloader> {
            ClientFileDownloader(httpClient = get<OkHttpClient>())
        } bind FileDownloader::class

        single {
            AcquisitionPersistenceController(repo = get())
        }

        single {
            UtilityFrequencyIdentifier(geolocationService = get())
        }

        single {
            HistoryNibpController(nibpCalculator = get())
        }
    }
