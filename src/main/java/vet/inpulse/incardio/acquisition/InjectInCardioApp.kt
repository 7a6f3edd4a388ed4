package vet.inpulse.incardio.acquisition

import vet.inpulse.incardio.InCardioApp

class InjectInCardioApp(
    private val scopeHolder: B5.a_2,
    private val qualifierOverride: K5.a_2?,
    private val parameterGetter: () -> Any?
) : () -> Any? {

    /**
     * Looks up InCardioApp by class on every call; the qualifier override and parameter getter
     * pass through unchanged.
     */
    override operator fun invoke(): Any? =
        scopeHolder.getKoin().a.d.a(
            qualifierOverride,
            parameterGetter,
            InCardioApp::class
        )
}
