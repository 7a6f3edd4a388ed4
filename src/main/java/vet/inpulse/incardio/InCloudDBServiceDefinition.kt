/*
 * Creates the InCloud persistence service from the scope's database connection manager and auth
 * session provider, the same two dependencies the other database service definitions take.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService

object InCloudDBServiceDefinition : Function2<Scope, ParametersHolder, InCloudDBService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = InCloudDBService(
        scope.get<DatabaseConnectionManager>(),
        scope.get<AuthSessionProvider>(),
    )
}
