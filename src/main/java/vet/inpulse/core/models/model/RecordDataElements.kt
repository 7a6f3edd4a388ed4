/*
 * Maps each RecordDataType to its RecordDataElement subclass; the exhaustive when must change
 * whenever a type is added.
 */
package vet.inpulse.core.models.model

import kotlin.reflect.KClass

fun RecordDataType.getClassType(): KClass<out RecordDataElement> {
    return when (this) {
        RecordDataType.NIBP_RESULT     -> NibpResultElement::class
        RecordDataType.MONITOR_EVENT   -> MonitorEventElement::class
        RecordDataType.DRUG_INFUSION   -> DrugInfusionElement::class
        // UNKNOWN yields the abstract sealed base itself.
        RecordDataType.UNKNOWN         -> RecordDataElement::class
    }
}
