/*
 * Carries an organization's overdue status, days and amount, with the snake_case property names
 * serving as Gson's JSON keys.
 */
package vet.inpulse.incardio.core.entity.incloud

import com.google.gson.annotations.Expose
import java.util.UUID

data class OverdueOrganization(
    @Expose
    val org_id: UUID,
    @Expose
    val is_overdue: Boolean,
    @Expose
    val message: String,
    @Expose
    val whatsapp_link: String,
    @Expose
    val days_overdue: Int,
    @Expose
    val ammount_overdue: Float,
)
