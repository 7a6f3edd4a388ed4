package vet.inpulse.incardio

import androidx.lifecycle.O_2

class EntityChangesViewModel : BaseViewModel() {

    /**
     * Each field holds its own new instance, created once per view model.
     */
    val saved = O_2()
    val deleted = O_2()
    val syncEnd = O_2()

}
