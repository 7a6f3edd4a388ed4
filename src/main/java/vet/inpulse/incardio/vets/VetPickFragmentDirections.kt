/*
 * Builds the navigation action from the vet picker to the vet editor, carrying an optional vetId.
 * The private constructor leaves the companion factory and the data class as the ways to create
 * it.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

class VetPickFragmentDirections private constructor() {
    data class ActionVetPickFragmentToVetEditFragment(val vetId: UUID? = null) :
            NavDirections {
        override val actionId: Int = R.id.action_vetPickFragment_to_vetEditFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // UUID implements Serializable but not Parcelable, so the second branch runs. A
                // null vetId is still written under "vetId" as null.
                if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
                    result.putParcelable("vetId", this.vetId as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                    result.putSerializable("vetId", this.vetId as Serializable?)
                }
                return result
            }
    }

    companion object {
        fun actionVetPickFragmentToVetEditFragment(vetId: UUID? = null): NavDirections =
                ActionVetPickFragmentToVetEditFragment(vetId)
    }
}
