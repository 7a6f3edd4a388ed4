/*
 * Koin factory that supplies PPG parameters through a RemotePpgParametersSynchronizer, exposed as
 * the PpgParametersProvider interface.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.core.client.cloud.RemotePpgParametersSynchronizer

object PpgParametersProviderFactory : (Scope, ParametersHolder) -> PpgParametersProvider {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PpgParametersProvider {
        // resolve only builds the path to a "ppgParameters" subfolder of the cache directory. It
        // does not create the folder, and Android may clear that cache.
        val ppgDir = scope.androidContext().cacheDir.resolve("ppgParameters")
        return RemotePpgParametersSynchronizer(
            ppgDir,
            scope.get()
        )
    }
}
