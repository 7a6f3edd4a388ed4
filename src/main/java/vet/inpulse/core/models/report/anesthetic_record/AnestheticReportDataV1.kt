/*
 * Holds the data of one anesthetic report as a serializable object that implements
 * IAnestheticReportData. Every property overrides a member of that interface and has a default: an
 * empty string, an empty list or map, 0L for the two data times, or null for the logo URL. So an
 * instance can be built with no arguments and filled in later through its mutable properties. Text
 * fields carry the identification, pre-anesthetic, protocol and postoperative sections, while the
 * lists carry timed readings and events.
 */
package vet.inpulse.core.models.report.anesthetic_record

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer from the constructor properties, and any property
 * missing from the input takes its default when decoded. The two data times default to 0L, not
 * null, so they are null only when set or decoded that way. As a data class, its equals, hashCode
 * and copy use all these mutable properties.
 */
@Serializable
data class AnestheticReportDataV1(
    override var softwareVersion: String = "",

    override var titleIdentification: String = "",
    override var titlePreanestheticEvaluation: String = "",
    override var titleProtocol: String = "",
    override var titlePostoperative: String = "",

    override var establishmentName: String = "",
    override var establishmentAddress: String = "",
    override var responsibleName: String = "",
    override var responsibleCRMV: String = "",
    override var patient: String = "",
    override var animalOwnerName: String = "",
    override var examRefCode: String = "",
    override var examDate: String = "",
    override var surgeon: String = "",
    override var auxiliars: String = "",
    override var procedure: String = "",

    override var preanestheticAsa: String = "",
    override var preanestheticState: String = "",
    override var preanestheticPain: String = "",
    override var preanestheticTemperature: String = "",
    override var preanestheticFc: String = "",
    override var preanestheticFr: String = "",
    override var preanestheticFasting: String = "",
    override var preanestheticHydration: String = "",
    override var preanestheticTpc: String = "",
    override var preanestheticDrugs: String = "",
    override var preanestheticExams: String = "",

    override var anesthesiaStart: String = "",
    override var anesthesiaEnd: String = "",
    override var ventilation: String = "",
    override var preoperativeMpa: String = "",
    override var preoperativeInduction: String = "",
    override var preoperativeRegionalBlock: String = "",

    override var postoperativesComment: String = "",

    override var nibpResultsList: List<NibpResultV1> = emptyList(),
    override var drugInfusionsList: Map<String, List<DrugInfusionV1>> = emptyMap(),
    override var monitorEventList: List<MonitorEventV1> = emptyList(),

    override var hrvList: List<List<TimedFloat>> = emptyList(),
    override var spo2List: List<TimedFloat> = emptyList(),
    override var temp1List: List<TimedFloat> = emptyList(),
    override var temp2List: List<TimedFloat> = emptyList(),
    override var etco2List: List<TimedFloat> = emptyList(),
    override var respRateList: List<TimedFloat> = emptyList(),

    override var firstDataTime: Long? = 0L,
    override var lastDataTime: Long? = 0L,

    override var logoUrl: String? = null

) : IAnestheticReportData
