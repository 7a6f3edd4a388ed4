/*
 * Creates the exam persistence service from the database connection manager and the auth session
 * provider. Both are resolved from the Koin scope each time this definition runs.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.exams.ExamDBService

object ExamDBServiceDefinition : Function2<Scope, ParametersHolder, ExamDBService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = ExamDBService(
        scope.get<DatabaseConnectionManager>(),
        scope.get<AuthSessionProvider>(),
    )
}
