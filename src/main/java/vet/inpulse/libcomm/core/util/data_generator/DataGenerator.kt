/*
 * Fills a float array with generated data for a number of channels and samples, with a reset hook.
 */
package vet.inpulse.libcomm.core.util.data_generator

interface DataGenerator {

    fun generateData(
        destination: FloatArray,
        channels: Int,
        samples: Int
    )

    fun reset()
}
