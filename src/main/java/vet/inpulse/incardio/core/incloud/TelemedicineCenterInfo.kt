/*
 * Telemedicine center details read by Gson; imageUrl and referenceCode come from the JSON keys
 * image and reference_code.
 */
package vet.inpulse.incardio.core.incloud

import com.google.gson.annotations.SerializedName

data class TelemedicineCenterInfo(
        val name: String,
        @SerializedName("image")
        val imageUrl: String,
        @SerializedName("reference_code")
        val referenceCode: String?
)
