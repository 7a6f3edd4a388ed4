/*
 * Describes a sample-id gap: the id after it and how many ids were skipped.
 */
package vet.inpulse.libcomm.core.util

data class AcquisitionSampleGap(val lastSampleId: Int, val numSamplesLost: Int)
