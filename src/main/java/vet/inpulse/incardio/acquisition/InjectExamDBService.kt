package vet.inpulse.incardio.acquisition

import vet.inpulse.incardio.core.persistence.exams.ExamDBService

class InjectExamDBService(
    private val scopeHolder: B5.a_2,
    private val qualifierOverride: K5.a_2?,
    private val parameterGetter: () -> Any?
) : () -> Any? {

    /**
     * Resolves ExamDBService by class on each call; the result is not cached here, and the
     * override and parameters pass through as given.
     */
    override operator fun invoke(): Any? =
        scopeHolder.getKoin().a.d.a(
            qualifierOverride,
            parameterGetter,
            ExamDBService::class
        )
}
