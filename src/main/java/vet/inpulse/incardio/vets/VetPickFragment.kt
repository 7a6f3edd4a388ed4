/*
 * Reuses the veterinarian list as a picker. Choosing a row, or receiving an id under the
 * "pick-vet" key, stores that vet's id under the caller's pick key and pops this screen. The
 * floating button opens the vet editor.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.util.UUID
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.utils.getPickedEntity
import vet.inpulse.incardio.utils.setPickedEntity

class VetPickFragment : VetListFragment() {

    private val args: VetPickFragmentArgs by navArgs()

    private val pickedVetObserver = Observer<UUID> { pickVet(it) }

    private fun pickVet(vetId: UUID) {
        // The id is stored before popping back, so the result is already set when the previous
        // destination shows again.
        setPickedEntity(args.pickKey, vetId)
        findNavController().popBackStack()
    }

    override fun configureFab(fab: ExtendedFloatingActionButton) {
        fab.setText(R.string.new_vet)
        fab.setOnClickListener {
            // No vetId is passed, so the directions factory's default of null is used.
            navigate(VetPickFragmentDirections.actionVetPickFragmentToVetEditFragment())
        }
        fab.extend()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A vet id delivered under the "pick-vet" key finishes the pick the same way a tapped row
        // does.
        getPickedEntity("pick-vet", pickedVetObserver)
    }

    override fun onItemSelected(item: Veterinarian) {
        pickVet(item.id)
    }
}
