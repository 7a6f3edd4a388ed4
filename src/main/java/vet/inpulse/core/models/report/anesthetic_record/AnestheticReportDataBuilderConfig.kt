/*
 * Groups three integer settings for building anesthetic report data, each defaulted.
 */
package vet.inpulse.core.models.report.anesthetic_record

data class AnestheticReportDataBuilderConfig(
    val discontinuityGapLimit: Int = 10_000,
    val maxNumberPoints: Int = 20,
    val maxNumberHrvPoints: Int = 40,
)
