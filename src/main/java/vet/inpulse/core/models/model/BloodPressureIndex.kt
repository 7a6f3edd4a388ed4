/*
 * Models blood pressure indexes as three Int-backed kinds (diastolic, mean and systolic) under one
 * sealed, comparable type, built like the mmHg readings but holding an index.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

sealed interface BloodPressureIndex : Comparable<BloodPressureIndex> {
    val index: Int
    /**
     * Alias of index, so Mean(3).value is 3.
     */
    val value: Int get() = index

    @JvmInline
    @Serializable
    value class Diastolic(override val index: Int) : BloodPressureIndex {
        /**
         * Each kind orders through compareIndex, overriding the interface-level compareTo.
         */
        override fun compareTo(other: BloodPressureIndex) = compareIndex(other)
    }

    @JvmInline
    @Serializable
    value class Mean(override val index: Int) : BloodPressureIndex {
        override fun compareTo(other: BloodPressureIndex) = compareIndex(other)
    }

    @JvmInline
    @Serializable
    value class Systolic(override val index: Int) : BloodPressureIndex {
        override fun compareTo(other: BloodPressureIndex) = compareIndex(other)
    }

    override fun compareTo(other: BloodPressureIndex): Int =
        compareBloodPressureIndexes(other)
}
