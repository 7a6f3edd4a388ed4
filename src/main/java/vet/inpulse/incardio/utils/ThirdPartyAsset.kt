/*
 * Record of a credited asset; license takes its default when omitted.
 */
package vet.inpulse.incardio.utils

data class ThirdPartyAsset(
    val name: String,
    val author: String,
    val link: String,
    val license: String = "Creative Commons License 2.0"
)
