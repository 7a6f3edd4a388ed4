package vet.inpulse.incardio.account

object AccountConstants {
    @JvmField
    val ARG_ACCOUNT_TYPE = "incloud.vet"
    const val ARG_EMAIL = "email"
    const val ARG_USER_NAME = "name"
    const val ARG_SYSTEM_ID = "organization"
    const val ARG_USER_ID = "vetId"

    const val ARG_AUTH_TYPE = "token"

    // The authority for the sync adapter's sync provider
    const val PROVIDER_AUTHORITY = "vet.inpulse.incardio.sync.provider"

    // The name of the shared preferences file
    const val SHARED_PREFERENCES_NAME = "vet.inpulse.incardio.account.preferences"

    /**
     * Holds the same string as SHARED_PREFERENCES_NAME.
     */
    const val SHARED_PREFERENCES_LAST_SELECTED_ACCOUNT =
        "vet.inpulse.incardio.account.preferences"

    // Key indicating a new account is being added
    const val ARG_IS_ADDING_NEW_ACCOUNT = "newAccount"
}
