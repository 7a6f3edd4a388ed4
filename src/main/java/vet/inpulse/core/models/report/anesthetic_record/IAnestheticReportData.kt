/*
 * Declares the mutable properties of an anesthetic report. Plain strings hold the header,
 * identification, protocol, pre-anesthetic evaluation and postoperative text. Lists of timed float
 * series, blood-pressure results, monitor events and drug infusions hold the recorded data. Every
 * property is a var, so implementations must support both reading and writing.
 */
package vet.inpulse.core.models.report.anesthetic_record

interface IAnestheticReportData {
    var preoperativeInduction: String // Inductores
    var preoperativeMpa: String // MPAs
    var preoperativeRegionalBlock: String // bloqueio
    /**
     * Several series, each a list of timed values.
     */
    var hrvList: List<List<TimedFloat>>
    /**
     * Each of these vitals is a single series, whereas hrvList nests several.
     */
    var respRateList: List<TimedFloat>
    var etco2List: List<TimedFloat>
    /**
     * These time bounds may be null, unlike the series lists, which have no null form.
     */
    var firstDataTime: Long?
    var lastDataTime: Long?
    var procedure: String
    var anesthesiaStart: String
    var anesthesiaEnd: String
    var surgeon: String
    var auxiliars: String
    /**
     * logoUrl is the only nullable String here; all other text properties are non-null.
     */
    var logoUrl: String?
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

    var spo2List: List<TimedFloat>
    var temp1List: List<TimedFloat>
    var temp2List: List<TimedFloat>
    var nibpResultsList: List<NibpResultV1>
    var ventilation: String
    var monitorEventList: List<MonitorEventV1>
    /**
     * Infusions by drug name and unit.
     */
    var drugInfusionsList: Map<String, List<DrugInfusionV1>>
}
