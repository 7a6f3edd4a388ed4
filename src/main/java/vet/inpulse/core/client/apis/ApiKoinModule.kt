/*
 * Builds a Koin module that registers one shared OkHttp-backed Ktor client and four API
 * singletons, each of which receives that client through get(). The config objects are captured
 * from the function parameters, so they are fixed when the module is built.
 */
package vet.inpulse.core.client.apis

import io.ktor.client.HttpClient
import org.koin.dsl.module
import vet.inpulse.core.client.apis.impl.ApplicationApiConfig
import vet.inpulse.core.client.apis.impl.ApplicationApiKtor
import vet.inpulse.core.client.apis.impl.AuthenticationApiConfig
import vet.inpulse.core.client.apis.impl.AuthenticationApiKtor
import vet.inpulse.core.client.apis.impl.GeoLocationApiKtor
import vet.inpulse.core.client.apis.impl.PdfGeneratorApiConfig
import vet.inpulse.core.client.apis.impl.PdfGeneratorApiKtor

fun apiKoinModule(
    authApiConfig: AuthenticationApiConfig,
    applicationApiConfig: ApplicationApiConfig,
    pdfGeneratorApiConfig: PdfGeneratorApiConfig,
) = module {
    // Shared HTTP client built from the bundled engine factory
    single { HttpClient(io.ktor.client.engine.okhttp.OkHttp) }
    single<AuthenticationApi> {
        AuthenticationApiKtor(
            client = get(),
            config = authApiConfig,
        )
    }
    // tokenRefresher is resolved from the Koin graph, but this module declares no
    // AccessTokenRefresher. Another loaded module must provide one, or resolution fails when
    // ApplicationApi is first requested.
    single<ApplicationApi> {
        ApplicationApiKtor(
            client = get(),
            tokenRefresher = get(),
            config = applicationApiConfig,
        )
    }
    single<PdfGeneratorApi> {
        PdfGeneratorApiKtor(
            client = get(),
            config = pdfGeneratorApiConfig,
        )
    }

    single<GeoLocationApi> {
        GeoLocationApiKtor(client = get())
    }
}
