/*
 * Holds one credited library: its name, license text and link.
 */
package vet.inpulse.incardio.utils

data class ThirdPartyLibrary(val name: String,
                             val license: String,
                             val link: String)
