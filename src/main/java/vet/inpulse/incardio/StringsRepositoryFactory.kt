/*
 * Koin factory that builds a StringsRepository. The default locale is read once per call, so each
 * repository gets the locale that is current when it is created.
 */
package vet.inpulse.incardio

import java.util.Locale
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.models.repository.StringsRepository

object StringsRepositoryFactory : (Scope, ParametersHolder) -> StringsRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): StringsRepository {
        val locale = Locale.getDefault()
        return StringsRepository(locale)
    }
}
