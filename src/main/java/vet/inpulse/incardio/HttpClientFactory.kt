/*
 * Koin factory that creates a new Ktor HttpClient on each call, on the OkHttp engine with default
 * settings and no installed plugins.
 */
package vet.inpulse.incardio

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HttpClientFactory : (Scope, ParametersHolder) -> HttpClient {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HttpClient {
        return HttpClient(OkHttp)
    }
}
