/*
 * Koin factory that builds a GeoLocationApiKtor from one scope dependency and provides it under
 * the concrete type rather than an interface.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.client.apis.impl.GeoLocationApiKtor

object GeoLocationApiFactory : (Scope, ParametersHolder) -> GeoLocationApiKtor {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GeoLocationApiKtor =
        GeoLocationApiKtor(scope.get())
}
