/*
 * Fixed set of three languages that translated lookups choose between.
 */
package vet.inpulse.core.models.repository

enum class AvailableLanguage {
    PT, EN, ES;
}
