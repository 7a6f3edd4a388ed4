package vet.inpulse.incardio

import com.airbnb.epoxy.ModelCollector

/**
 *
 * Creates a new Epoxy model for the EstablishmentItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.establishmentItem(modelInitializer: EstablishmentItemBindingModelBuilder.() -> Unit) {
    // The lambda runs on the new model inside apply, before add is reached, so everything it sets
    // is already in place when the model is added. The function returns Unit, so the lambda is the
    // only place to configure the model.
    add(EstablishmentItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the ExamItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.examItem(modelInitializer: ExamItemBindingModelBuilder.() -> Unit) {
    // Every call builds a fresh model, so calling this twice adds two separate models rather than
    // updating one.
    add(ExamItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the OrganizationItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.organizationItem(modelInitializer: OrganizationItemBindingModelBuilder.() -> Unit) {
    // Because the function is inline, the lambda is not allocated as an object, and a return
    // inside it exits the calling function.
    add(OrganizationItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the OwnerItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.ownerItem(modelInitializer: OwnerItemBindingModelBuilder.() -> Unit) {
    // An empty lambda still adds a model, left with the defaults of OwnerItemBindingModel_.
    add(OwnerItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the PatientItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.patientItem(modelInitializer: PatientItemBindingModelBuilder.() -> Unit) {
    // If the lambda throws, add is never reached and no model is added.
    add(PatientItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the ReportCanceledItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.reportCanceledItem(modelInitializer: ReportCanceledItemBindingModelBuilder.() -> Unit) {
    add(ReportCanceledItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the ReportRequestedItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.reportRequestedItem(modelInitializer: ReportRequestedItemBindingModelBuilder.() -> Unit) {
    add(ReportRequestedItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the ReportSuccessItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.reportSuccessItem(modelInitializer: ReportSuccessItemBindingModelBuilder.() -> Unit) {
    add(ReportSuccessItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the SimpleLogItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.simpleLogItem(modelInitializer: SimpleLogItemBindingModelBuilder.() -> Unit) {
    add(SimpleLogItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the SimpleTextItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.simpleTextItem(modelInitializer: SimpleTextItemBindingModelBuilder.() -> Unit) {
    add(SimpleTextItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the TelemedicineCenterItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.telemedicineCenterItem(modelInitializer: TelemedicineCenterItemBindingModelBuilder.() -> Unit) {
    add(TelemedicineCenterItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the ThirdPartyAssetItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.thirdPartyAssetItem(modelInitializer: ThirdPartyAssetItemBindingModelBuilder.() -> Unit) {
    add(ThirdPartyAssetItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the ThirdPartyLibraryItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.thirdPartyLibraryItem(modelInitializer: ThirdPartyLibraryItemBindingModelBuilder.() -> Unit) {
    add(ThirdPartyLibraryItemBindingModel_().apply { modelInitializer() })
}

/**
 *
 * Creates a new Epoxy model for the VetItem, configures it with
 * the `modelInitializer` lambda and adds it to the epoxy controller.
 *
 */
inline fun ModelCollector.vetItem(modelInitializer: VetItemBindingModelBuilder.() -> Unit) {
    add(VetItemBindingModel_().apply { modelInitializer() })
}
