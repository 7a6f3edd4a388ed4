/*
 * Creates the general persistence service, wiring in the database connection manager and the auth
 * session provider that the scope resolves when this definition runs.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.general.GeneralDBService

object GeneralDBServiceDefinition : Function2<Scope, ParametersHolder, GeneralDBService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = GeneralDBService(
        scope.get<DatabaseConnectionManager>(),
        scope.get<AuthSessionProvider>(),
    )
}
