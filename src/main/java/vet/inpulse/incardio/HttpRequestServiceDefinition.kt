/*
 * Creates the backend request service from the scope's OkHttp client, a backend base URL supplied
 * when the definition is constructed, and a fixed client identification string.
 */
package vet.inpulse.incardio

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.incloud.HttpRequestService

class HttpRequestServiceDefinition(
    private val backendBaseUrl: String,
) : Function2<Scope, ParametersHolder, HttpRequestService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HttpRequestService(
        scope.get<OkHttpClient>(),
        backendBaseUrl,
        "InCardio App 2.16.1",
    )
}
