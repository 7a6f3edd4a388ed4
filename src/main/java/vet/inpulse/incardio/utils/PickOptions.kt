package vet.inpulse.incardio.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.core.entity.users.address.Country
import vet.inpulse.shared.all.log.LoggerInterface

/** Extensions to pick entities **/

object PickOptions{
    /**
     * Keys into a back stack entry's SavedStateHandle, shared by the screen that sets a pick and
     * the one that reads it.
     */
    const val PICKED_COUNTRY = "pick-country"
    const val PICKED_ESTABLISHMENT = "pick-establishment"
    const val PICKED_BREED = "pick-breed"
    const val PICKED_OWNER = "pick-owner"
    const val PICKED_VET = "pick-vet"
    const val PICKED_VET_RESPONSIBLE = "pick-vet-responsible"
    const val PICKED_VET_REQUESTOR = "pick-vet-requestor"
    const val PICKED_PATIENT = "pick-patient"
}

/**
 * Country is stored as PickedCountry and rebuilt from name and acronym when read.
 */
fun Fragment.getPickedCountry(observer: Observer<Country>) {
    getPickedEntity<PickedCountry>(PickOptions.PICKED_COUNTRY) {
        observer.onChanged(Country(it.name, it.acronym))
    }
}
fun Fragment.setPickedCountry(c:Country) {
    setPickedEntity(PickOptions.PICKED_COUNTRY, PickedCountry(c.name, c.acronym))
}

/**
 * Reads from the current entry while setPickedEntity writes to the previous one, so a picker's
 * result lands on the screen that opened it, once its entry resumes (a screen left behind stays
 * started while hidden). With no entry nothing is observed.
 */
fun <T> Fragment.getPickedEntity(key: String, observer: Observer<T>) {
    val thisFrag = this
    val currentBackStackEntry = findNavController().currentBackStackEntry
    logger.v {
        "this: $thisFrag current ${currentBackStackEntry?.destination?.label}"
    }
    currentBackStackEntry?.apply {
        savedStateHandle.getLiveData<T>(key).observe(this, observer)
    }
}

fun <T> Fragment.setPickedEntity(key: String, entity: T) {
    val thisFrag = this
    val previousBackStackEntry = findNavController().previousBackStackEntry
    logger.v {
        "this: $thisFrag previous ${previousBackStackEntry?.destination?.label}"
    }
    previousBackStackEntry?.apply {
        // Setting the key notifies LiveData observers registered on that entry.
        savedStateHandle[key] = entity
    }
}

private val logger: LoggerInterface = appLogModule.getLogger("PickOptions")
