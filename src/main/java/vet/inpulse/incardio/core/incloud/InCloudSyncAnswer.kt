/*
 * Holds one sync reply: an entity id read from the JSON key uuid, and an action such as retrieve
 * or send.
 */
package vet.inpulse.incardio.core.incloud

import com.google.gson.annotations.SerializedName

data class InCloudSyncAnswer(
    @SerializedName("uuid") val id: String,
    val action: String
) {
    companion object {
        const val RETRIEVE_FROM_SERVER: String = "retrieve"
        const val SEND_TO_SERVER: String = "send"
    }
}
