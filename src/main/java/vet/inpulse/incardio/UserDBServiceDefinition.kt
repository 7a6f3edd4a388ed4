package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.users.UserDBService

/**
 * The user DB service takes the scope's connection manager and auth session provider, in that
 * order.
 */
object UserDBServiceDefinition : Function2<Scope, ParametersHolder, UserDBService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = UserDBService(
        scope.get<DatabaseConnectionManager>(),
        scope.get<AuthSessionProvider>(),
    )
}
