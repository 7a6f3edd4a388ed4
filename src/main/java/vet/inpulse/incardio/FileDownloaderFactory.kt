/*
 * Koin factory that exposes a ClientFileDownloader as the FileDownloader interface, with its
 * single dependency resolved by type from the scope.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.shared.all.cloud.FileDownloader

object FileDownloaderFactory : (Scope, ParametersHolder) -> FileDownloader {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): FileDownloader {
        return ClientFileDownloader(scope.get())
    }
}
