/*
 * Turns the patient list into a picker that writes the chosen patient's id under the
 * "pick-patient" key and leaves this screen. A tap on a row or an id handed back by the add screen
 * under that same key both go through pickItem. The button opens the edit screen with no
 * arguments.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle

import androidx.navigation.fragment.findNavController

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import java.util.UUID

import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.utils.getPickedEntity
import vet.inpulse.incardio.utils.setPickedEntity

class PatientPickFragment : PatientListFragment() {
    override fun configureFab(fab: ExtendedFloatingActionButton) {
        with(fab) {
            setText(R.string.nav_label_patient_add)
            extend()
            setOnClickListener {
                navigate(
                    PatientPickFragmentDirections.actionPatientPickFragmentToPatientEditFragment()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An id handed back from the edit screen under this key is forwarded as the pick, so a
        // newly added patient needs no extra tap.
        getPickedEntity("pick-patient") { it: UUID ->
            pickItem(it)
        }
    }

    override fun onItemSelected(item: Animal) {
        pickItem(item.id)
    }

    private fun pickItem(id: UUID) {
        // The id is stored before popping, so the screen underneath can read it when it returns.
        setPickedEntity("pick-patient", id)
        findNavController().popBackStack()
    }
}
