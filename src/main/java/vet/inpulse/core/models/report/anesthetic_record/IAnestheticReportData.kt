package vet.inpulse.core.models.report.anesthetic_record

/**
 * Mutable report holder. Text fields are non-null Strings, so absent values must be stored as
 * strings.
 */
interface IAnestheticReportData {
    var preoperativeInduction: String // Inductores
    var preoperativeMpa: String // MPAs
    var preoperativeRegionalBlock: String // bloqueio
    /**
     * Several series: the outer list is read-only, while each inner series is mutable.
     */
    var hrvList: List<MutableList<TimedFloat>>
    var respRateList: MutableList<TimedFloat>
    var etco2List: MutableList<TimedFloat>
    /**
     * Nullable, unlike the other fields, so readers must handle missing bounds.
     */
    var firstDataTime: Long?
    var lastDataTime: Long?
    var procedure: String
    var anesthesiaStart: String
    var anesthesiaEnd: String
    var surgeon: String
    var auxiliars: String
    var logoUrl: String
    var titleIdentification: String
    var titleProtocol: String
    var titlePreanestheticEvaluation: String
    var titlePostoperative: String
    var examDate: String
    var animalOwnerName: String
    var examRefCode: String
    var patient: String
    var responsibleName: String
    var responsibleCRMV: String
    var establishmentName: String
    var establishmentAddress: String
    var softwareVersion: String

    // Pre-anesthetic Evaluation
    var preanestheticFasting: String
    var preanestheticExams: String
    var preanestheticDrugs: String
    var preanestheticState: String
    var preanestheticHydration: String
    var preanestheticAsa: String
    var preanestheticFr: String
    var preanestheticFc: String
    var preanestheticTemperature: String
    var preanestheticTpc: String
    var preanestheticPain: String

    // Postoperative
    var postoperativesComment: String

    var spo2List: MutableList<TimedFloat>
    var temp1List: MutableList<TimedFloat>
    var temp2List: MutableList<TimedFloat>
    var nibpResultsList: MutableList<NibpResultV1>
    var ventilation: String
    var monitorEventList: MutableList<MonitorEventV1>
    /**
     * The map is read-only, but each infusion list inside it is mutable.
     */
    var drugInfusionsList: Map<String, MutableList<DrugInfusionV1>>
}
