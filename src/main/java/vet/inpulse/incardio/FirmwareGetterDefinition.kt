/*
 * Builds the firmware getter. It receives an OkHttp client for its own requests and a file
 * downloader that wraps a client resolved from the same scope.
 */
package vet.inpulse.incardio

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.core.client.shared.cloud.impl.RealFirmwareGetter

internal object FirmwareGetterDefinition : Function2<Scope, ParametersHolder, RealFirmwareGetter> {
    /**
     * The client is looked up twice. Whether both lookups return one instance depends on how
     * OkHttpClient is registered.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = RealFirmwareGetter(
        scope.get<OkHttpClient>(),
        ClientFileDownloader(
            scope.get<OkHttpClient>(),
        ),
    )
}
