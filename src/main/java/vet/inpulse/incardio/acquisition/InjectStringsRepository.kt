package vet.inpulse.incardio.acquisition

import vet.inpulse.core.models.repository.StringsRepository

class InjectStringsRepository(
    private val scopeHolder: B5.a_2,
    private val qualifierOverride: K5.a_2?,
    private val parameterGetter: () -> Any?
) : () -> Any? {

    /**
     * Resolves StringsRepository by class on each call; nothing is cached here, and the qualifier
     * override and parameter getter are forwarded unchanged.
     */
    override operator fun invoke(): Any? =
        scopeHolder.getKoin().a.d.a(
            qualifierOverride,
            parameterGetter,
            StringsRepository::class
        )
}
