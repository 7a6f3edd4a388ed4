/*
 * Wraps a DataGenerator as an ECG sample generator that asks it for one sample per call and
 * converts each voltage to ADC counts.
 */
package vet.inpulse.libcomm.core.util.data_generator

import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample

fun DataGenerator.toEcgSampleGenerator(numChannels: Int, adsCalculator: Ads129xCalculator): SampleGenerator<EcgModuleSample> {
    return object : SampleGenerator<EcgModuleSample> {

        /**
         * Reused on every call; map copies the values out before the next call overwrites them.
         */
        val buffer = FloatArray(numChannels)

        override fun nextSample(): EcgModuleSample {
            generateData(buffer, numChannels, 1)
            return EcgModuleSample(
                ByteArray(3),
                buffer.map {
                    adsCalculator.voltageToAdc(it)
                }.toIntArray()
            )
        }

        /**
         * Does nothing, so the wrapped DataGenerator keeps its state.
         */
        override fun reset() {
        }
    }
}
