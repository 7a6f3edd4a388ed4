package vet.inpulse.core.client.persistence.database

import java.util.UUID
import s2.b_2

data class Spo2Entity(
    val recordId: UUID,
    val timestamp: Long,
    val value_: Float
) {
    /**
     * The adapter pairs recordId with ByteArray and value_ with Double.
     */
    class Adapter(val recordIdAdapter: b_2<UUID, ByteArray>, val value_Adapter: b_2<Float, Double>)
}
