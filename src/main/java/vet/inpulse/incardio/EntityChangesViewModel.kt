/*
 * Holds three LiveData channels carrying Event-wrapped EntityChanged values, one each for saves,
 * deletions and sync ends.
 */
package vet.inpulse.incardio

import androidx.lifecycle.MutableLiveData
import vet.inpulse.incardio.utils.Event

class EntityChangesViewModel : BaseViewModel() {

    val saved = MutableLiveData<Event<EntityChanged>>()
    val deleted = MutableLiveData<Event<EntityChanged>>()
    val syncEnd = MutableLiveData<Event<EntityChanged>>()

}
