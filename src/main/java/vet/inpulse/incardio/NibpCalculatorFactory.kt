package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.core.signalprocessing.nibp.SimpleNibpCalculator

object NibpCalculatorFactory : (Scope, ParametersHolder) -> NibpCalculator {
    /**
     * Passes a 600 ms release-decrease period; any other constructor parameters keep their
     * defaults.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): NibpCalculator =
        SimpleNibpCalculator(
            samplingFrequency = 600
        )
}
