/*
 * Turns models, enums and raw values into display strings in one of three languages. The locale
 * given to the constructor, or later to changeLocale, is reduced to a language. That language
 * picks either the matching per-language field of a model or one of the Portuguese, English or
 * Spanish translation tables. Dates and times use the full locale instead. Null inputs give an
 * empty string, or the UNKNOWN entry for translated enums, so callers can bind results to text
 * without checks.
 */
package vet.inpulse.core.models.repository

import java.util.Locale
import java.util.TimeZone
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.BatteryInfoModel
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugItem
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.model.Ventilation
import vet.inpulse.core.models.repository.internationalization.ApplicationErrorType
import vet.inpulse.core.models.repository.internationalization.CommonStrings
import vet.inpulse.core.models.repository.internationalization.InternationalizedEnums
import vet.inpulse.core.models.repository.internationalization.languages.English
import vet.inpulse.core.models.repository.internationalization.languages.Portuguese
import vet.inpulse.core.models.repository.internationalization.languages.Spanish
import vet.inpulse.shared.all.utils.formatAsTime
import vet.inpulse.shared.all.utils.getPeriodBetween
import vet.inpulse.shared.all.utils.shortDate

class StringsRepository(locale: Locale) {

    /**
     * Full locale used for date and time formatting. Only changeLocale writes it, and it sets
     * language at the same time.
     */
    var locale: Locale = locale
        private set

    /**
     * Cached language derived from locale. Every translated lookup branches on it rather than
     * re-reading locale.
     */
    private var language: AvailableLanguage = getAvailableLanguage(locale)

    /**
     * Updates both fields together so formatting and translations stay in step. Strings that were
     * already returned are not refreshed.
     */
    fun changeLocale(newLocale: Locale) {
        locale = newLocale
        language = getAvailableLanguage(newLocale)
    }

    fun get(key: CommonStrings): String = getEnumTranslation().get(key)
    fun get(error: ApplicationErrorType): String = getEnumTranslation().get(error)

    /**
     * Builds an age such as "2 years and 1 month" from the years and months between birthdate and
     * refDate, both in milliseconds. A zero part is left out, so an age under one month gives an
     * empty string.
     */
    fun getAge(birthdate: Long, refDate: Long = System.currentTimeMillis()): String {
        val (years, months) = getPeriodBetween(birthdate, refDate)

        // Local helper shared by both branches. It uses the singular word only when months is
        // exactly 1.
        fun appendMonths(builder: StringBuilder, repository: StringsRepository, months: Int) {
            builder.append(months)
            builder.append(" ")
            builder.append(repository.get(if (months == 1) CommonStrings.MONTH else CommonStrings.MONTHS))
        }

        return buildString {
            if (years > 0) {
                append(years)
                append(" ")
                append(get(if (years == 1) CommonStrings.YEAR else CommonStrings.YEARS))
                // The conjunction is added only when both parts are non-zero, so 3 years and 0
                // months gives just "3 years".
                if (months > 0) {
                    append(" ")
                    append(get(CommonStrings.AND))
                    append(" ")
                    appendMonths(this, this@StringsRepository, months)
                }
            } else if (months > 0) {
                appendMonths(this, this@StringsRepository, months)
            }
        }
    }

    /**
     * Writes the charge percent, then either the translated charging label or the remaining time.
     * For example, charge 80 with 135 minutes left gives "80% - 2h15m". A null model yields the
     * translated unknown label.
     */
    fun getBatteryInfoString(batteryInfo: BatteryInfoModel?): String {
        if (batteryInfo == null) {
            return getEnumTranslation().get(CommonStrings.UNKNOWN)
        }
        return buildString {
            append(batteryInfo.charge)
            append("% - ")
            if (batteryInfo.isCharging) {
                append(getEnumTranslation().get(CommonStrings.CHARGING))
            } else {
                // Uses integer division, and minutes are not zero-padded, so 65 minutes gives
                // "1h5m".
                val hours = batteryInfo.durationInMinutes / 60
                val minutes = batteryInfo.durationInMinutes % 60
                append(hours)
                append("h")
                append(minutes)
                append("m")
            }
        }
    }

    /**
     * Picks the breed name for the current language. A null breed or a missing name gives an empty
     * string.
     */
    fun getBreed(breed: Breed?) =
        breed?.run {
            when (language) {
                AvailableLanguage.PT -> pt
                AvailableLanguage.EN -> en
                AvailableLanguage.ES -> es
            }
        }.orEmpty()

    /**
     * Lists the other names in allNames, joined by joinToString's default ", ". Entries equal to
     * the current-language name are dropped. The result is empty when breed or allNames is null.
     */
    fun getBreedVariations(breed: Breed?) =
        breed?.allNames?.filter { it != getBreed(breed) }
            ?.joinToString()
            .orEmpty()

    /**
     * Passes asa through unchanged, null included, so the translation table decides how a missing
     * classification reads.
     */
    fun getClassificationASA(asa: ASA?) = getEnumTranslation().asaClassification(asa)

    /**
     * Returns an empty string for a null timestamp. Formatting uses the current locale and the
     * given time zone, which defaults to the JVM's.
     */
    fun getDate(msSinceEpoch: Long?, timeZone: TimeZone = TimeZone.getDefault()) =
        msSinceEpoch?.let { it.shortDate(locale, timeZone) }.orEmpty()

    fun getDrugClassification(drugClassification: Drug.Classification?) =
        drugClassification?.run {
            when (language) {
                AvailableLanguage.PT -> pt
                AvailableLanguage.EN -> en
                AvailableLanguage.ES -> es
            }
        }.orEmpty()

    fun getDrugName(drug: Drug?) = drug?.run {
        when (language) {
            AvailableLanguage.PT -> namePT
            AvailableLanguage.EN -> nameEN
            AvailableLanguage.ES -> nameES
        }
    }.orEmpty()

    /**
     * A combined item shows its own name when set; otherwise it shows its drugs' names joined with
     * " + ". A single item uses the drug's localized name.
     */
    fun getDrugName(drugItem: DrugItem?): String =
        when (drugItem) {
            is DrugItem.Combined -> drugItem.name ?: getAllDrugNames(drugItem)
            is DrugItem.Single -> getDrugName(drugItem.drug)
            null -> ""
        }

    fun getDrugVariants(drug: Drug?) = drug?.run {
        when (language) {
            AvailableLanguage.PT -> variantsPT
            AvailableLanguage.EN -> variantsEN
            AvailableLanguage.ES -> variantsES
        }
    }.orEmpty()

    /**
     * Mirrors getDrugName. When a combined item has its own name, the component names become the
     * variants. Otherwise those names already form the displayed name, so the variants are empty.
     */
    fun getDrugVariants(drugItem: DrugItem?): String  =
        when (drugItem) {
            is DrugItem.Combined -> if (drugItem.name == null) "" else getAllDrugNames(drugItem).orEmpty()
            is DrugItem.Single -> getDrugVariants(drugItem.drug)
            null -> ""
        }

    /**
     * Each component's name is localized. A component with no name in this language contributes an
     * empty segment.
     */
    private fun getAllDrugNames(combined: DrugItem.Combined) =
        combined.drugs.joinToString(separator = " + ") { getDrugName(it.drug) }

    /**
     * Null maps to Gender.UNKNOWN before translation. The hydration, pain, patient state and
     * ventilation getters do the same, so the table is never asked for null.
     */
    fun getGender(gender: Gender?) = getEnumTranslation().gender(gender ?: Gender.UNKNOWN)

    fun getHydration(hydration: Hydration?) = getEnumTranslation().hydration(hydration ?: Hydration.UNKNOWN)

    fun getKnownSpecies(knownSpecies: KnownSpecies) =
        getEnumTranslation().knownSpecies(knownSpecies)

    fun getPain(pain: Pain?) = getEnumTranslation().pain(pain ?: Pain.UNKNOWN)

    fun getPatientState(state: PatientState?) = getEnumTranslation().patientState(state ?: PatientState.UNKNOWN)

    fun getSpecies(species: Species?) = species?.run {
        when (language) {
            AvailableLanguage.PT -> pt
            AvailableLanguage.EN -> en
            AvailableLanguage.ES -> es
        }
    }.orEmpty()

    fun getTime(msSinceEpoch: Long?, timeZone: TimeZone = TimeZone.getDefault()) =
        msSinceEpoch?.let { it.formatAsTime(locale, timeZone) } ?: ""

    fun getVentilation(ventilation: Ventilation?) = getEnumTranslation().ventilation(ventilation ?: Ventilation.UNKNOWN)

    /**
     * Formats to one decimal place, so 4.26 gives "4.3 kg". String.format without a locale uses
     * the JVM default locale, so the decimal separator does not follow locale.
     */
    fun getWeight(weight: Float?) = weight?.let { String.format("%.1f kg", it) }.orEmpty()

    /**
     * Chooses among caller-supplied texts by the current language. A null choice becomes empty,
     * with no fallback to another language.
     */
    fun selectLanguage(pt: String?, en: String?, es: String?): String =
        when (language) {
            AvailableLanguage.PT -> pt
            AvailableLanguage.EN -> en
            AvailableLanguage.ES -> es
        } ?: ""

    /**
     * Compares the locale's language code with codes built the same way, so regional variants such
     * as pt-BR or es-MX match. Any other language, for example French, falls back to PT.
     */
    private fun getAvailableLanguage(locale: Locale): AvailableLanguage =
        locale.language.let {
            when (it) {
                Locale("pt").language -> AvailableLanguage.PT
                Locale("es").language -> AvailableLanguage.ES
                Locale("en").language -> AvailableLanguage.EN
                else -> AvailableLanguage.PT
            }
        }

    /**
     * Maps the language to the translation table used by all enum and CommonStrings lookups.
     */
    private fun getEnumTranslation(): InternationalizedEnums = when (language) {
        AvailableLanguage.PT -> Portuguese
        AvailableLanguage.EN -> English
        AvailableLanguage.ES -> Spanish
    }
}
