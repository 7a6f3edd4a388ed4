/*
 * Assembles the Android Koin module. It includes the shared client module, built from the API
 * configs, object storage URL, streams folder and locale. It then adds Android-specific singletons
 * for the SQL driver, PPG parameter provider, geolocation and organisation configuration
 * repository. Each singleton is created on first request, and its other dependencies are resolved
 * by type through get().
 */
package vet.inpulse.core.android

import app.cash.sqldelight.db.SqlDriver
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import io.ktor.http.Url
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.core.client.apis.impl.ApplicationApiConfig
import vet.inpulse.core.client.apis.impl.AuthenticationApiConfig
import vet.inpulse.core.client.apis.impl.PdfGeneratorApiConfig
import vet.inpulse.core.client.clientKoinModule
import vet.inpulse.core.client.cloud.RemotePpgParametersSynchronizer
import vet.inpulse.core.client.persistence.ClientOrgConfigurationRepository
import vet.inpulse.core.client.utils.GeolocationService
import java.io.File
import java.util.Locale

class AndroidDIModuleBuilder {
    companion object {
        /**
         * Only databaseName and logSqlQueries are used outside clientKoinModule, and both go
         * solely to the SQL driver.
         */
        fun build(
            authApiConfig: AuthenticationApiConfig,
            applicationApiConfig: ApplicationApiConfig,
            pdfGeneratorApiConfig: PdfGeneratorApiConfig,
            objectStorageBaseUrl: Url,
            streamsBaseFolder: File,
            locale: Locale,
            databaseName: String?,
            logSqlQueries: Boolean,
        ): Module {
            return module {
                // Including the client module makes its bindings available to the get() calls in
                // the definitions below.
                includes(
                    clientKoinModule(
                        authApiConfig,
                        applicationApiConfig,
                        pdfGeneratorApiConfig,
                        objectStorageBaseUrl,
                        streamsBaseFolder,
                        locale,
                    )
                )

                single<SqlDriver> { createSqlDriver(databaseName, logSqlQueries) }
                // Binds the provider interface to RemotePpgParametersSynchronizer, which works in
                // the app-private "ppg-params" folder.
                single<PpgParametersProvider> {
                    val paramsFolder = getPpgParametersFolder()
                    RemotePpgParametersSynchronizer(paramsFolder, get())
                }
                single<GeolocationService> {
                    AndroidGeolocation(androidContext(), get())
                }
                single<ClientOrgConfigurationRepository> {
                    // Both arguments are resolved by type, so this module or the included one must
                    // supply bindings for them.
                    ClientOrgConfigurationRepository(
                        get(),
                        get(),
                    )
                }
            }
        }
    }
}
