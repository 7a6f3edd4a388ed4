/*
 * Holds one blood pressure result as systolic, mean, diastolic and deflation-start indices, plus a
 * measurement time. JvmOverloads lets Java callers omit the raw list.
 */
package vet.inpulse.incardio.core.entity.exam

import kotlin.jvm.JvmOverloads

import vet.inpulse.incardio.core.entity.BaseEntity

data class NibpResult @JvmOverloads constructor(
    var systolicIndex: Int,
    var meanIndex: Int,
    var diastolicIndex: Int,
    var measurementTime: Long,
    var deflationStartIndex: Int,
    var rawBloodPressure: List<Float> = emptyList(),
) : BaseEntity()
