/*
 * Lists the error categories the application reports, with localized text for each.
 */
package vet.inpulse.core.models.repository.internationalization

enum class ApplicationErrorType {
    FILESYSTEM,
    DATABASE,
    NETWORK,
    SERVER_HAS_NO_DATA,
}
