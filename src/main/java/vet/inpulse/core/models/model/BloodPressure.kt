/*
 * Models blood pressure readings as three Int-backed kinds (diastolic, mean and systolic) under
 * one sealed, comparable type, each holding a value in mmHg.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

sealed interface BloodPressure : Comparable<BloodPressure> {
    val mmHg: Int
    /**
     * Alias of mmHg, so Systolic(120).value is 120.
     */
    val value: Int get() = mmHg

    /**
     * Serializes as the bare Int, so the kind comes only from the declared type.
     */
    @JvmInline
    @Serializable
    value class Diastolic(override val mmHg: Int) : BloodPressure {
        override fun compareTo(other: BloodPressure): Int = compareMmHg(other)
    }

    @JvmInline
    @Serializable
    value class Mean(override val mmHg: Int) : BloodPressure {
        override fun compareTo(other: BloodPressure): Int = compareMmHg(other)
    }

    @JvmInline
    @Serializable
    value class Systolic(override val mmHg: Int) : BloodPressure {
        override fun compareTo(other: BloodPressure): Int = compareMmHg(other)
    }

    override fun compareTo(other: BloodPressure): Int = compareBloodPressures(other)
}
