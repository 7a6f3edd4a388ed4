/*
 * Closed set of account screens; only Credentials carries data, an email.
 */
package vet.inpulse.incardio.account

sealed class AccountScreen {
    object Welcome : AccountScreen()
    class Credentials(val email: String) : AccountScreen()
    object OrganizationChooser : AccountScreen()
}
