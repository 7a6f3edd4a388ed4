package vet.inpulse.analytics

import s2.b_2
import vet.inpulse.analytics.model.Trackable

internal object TrackableTypeAdapter : b_2<Trackable.Type, String> {
    /**
     * A stored value reads back only if parse accepts every dbName.
     */
    override fun decode(databaseValue: String): Trackable.Type = Trackable.Type.parse(databaseValue)
    override fun encode(value: Trackable.Type): String = value.dbName
}
