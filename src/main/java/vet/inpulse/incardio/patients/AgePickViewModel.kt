/*
 * Converts an age in years and months into a birthdate timestamp and publishes it once as an Event
 * through selectedBirthdate.
 */
package vet.inpulse.incardio.patients

import androidx.lifecycle.MutableLiveData
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.utils.Event
import java.util.Calendar

class AgePickViewModel : BaseViewModel() {
    /**
     * Contains the timestamp of the birthdate of the selected age
     */
    val selectedBirthdate = MutableLiveData<Event<Long>>()

    fun selectAge(years: Int, months: Int) {
        val value = Calendar.getInstance()
        val now = Calendar.getInstance()
        value.roll(Calendar.YEAR, -years)
        value.roll(Calendar.MONTH, -months)
        // Roll never carries into the year, so a wrap is caught here: with current month 2 and
        // months 5, the month rolls to 9, and 2 - 9 < 0 takes one more year off.
        if (now[Calendar.MONTH] - value[Calendar.MONTH] < 0) {
            value.roll(Calendar.YEAR, -1)
        }
        selectedBirthdate.value = Event(value.time.time)
    }
}
