package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable
import vet.inpulse.core.models.utils.IntRangeSerializer

/**
 * Represents the morphology analysis of an ECG signal.
 *
 * When the [averaged] property is true, the sub-objects in the [ecgComplexMap] property represent the averaged
 * complex for each lead. Otherwise, they represent the selected complex for each lead.
 *
 * The number of the analysis in the ECG exam is defined by the [analysisNumber] property.
 * The [selectionRange] property represents the range of samples considered for the complex selection (or average
 * when available).
 *
 * @property analysisNumber This is the number for the analysis in the ECG exam.
 * @property selectionRange Represents the range of samples considered for the complex selection (or average when available).
 * @property averaged If true, the sub-objects in the [ecgComplexMap] property represent an averaged complex. Otherwise,
 * it represents the complexes selected by the user in the referred ECG record.
 * @property ecgComplexMap This is a map of [EcgComplex] so that every lead can be fetched by its name.
 * @property axisAnalysis Represents the axis analysis of the ECG signal.
 */
@Serializable
data class EcgMorphologyAnalysis (
    /**
     * This is the number for the analysis in the ECG exam.
     */
    val analysisNumber: Int,

    /**
     * Represents the range of samples considered for the complex selection (or average
     * when available).
     */
    @Serializable(with = IntRangeSerializer::class) val selectionRange: IntRange,

    /**
     * If true, the sub-objects in the [ecgComplexMap] property represent an averaged complex. Otherwise,
     * it represents the complexes selected by the user in the referred ECG record.
     */
    val averaged: Boolean,

    val ecgComplexMap: Map<EcgLead, EcgComplex>,

    val axisAnalysis: EcgComplexAxisAnalysis?,
)
