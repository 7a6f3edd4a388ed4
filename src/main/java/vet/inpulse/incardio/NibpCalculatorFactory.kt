package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.core.signalprocessing.nibp.SimpleNibpCalculator

object NibpCalculatorFactory : (Scope, ParametersHolder) -> NibpCalculator {
    /**
     * Passes the 600 Hz rate at which the NIBP module samples the cuff pressure.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): NibpCalculator =
        SimpleNibpCalculator(
            samplingFrequency = 600
        )
}
