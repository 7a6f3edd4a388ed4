/*
 * Turns species values into localized display names and shows a titled list dialog built from
 * them. A tapped row index is mapped back to the species at that position in the same options list
 * and passed to the callback, and the shown dialog is returned.
 */
package vet.inpulse.android.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

import vet.inpulse.android.R
import vet.inpulse.core.models.model.KnownSpecies

/**
 * Null and any species without its own branch fall back to the generic other label.
 */
fun Context.getKnownSpeciesName(species: KnownSpecies?): String {
    return when (species) {
        KnownSpecies.DOG -> getString(R.string.inp_dog)
        KnownSpecies.CAT -> getString(R.string.inp_cat)
        KnownSpecies.HORSE -> getString(R.string.inp_horse)
        KnownSpecies.MUSTELINA -> getString(R.string.inp_mustelina)
        else -> getString(R.string.inp_Other)
    }
}

fun showSpeciesSelectionDialog(
    context: Context,
    options : List<KnownSpecies> = KnownSpecies.values().toList(),
    selected : (KnownSpecies) -> Unit
) : AlertDialog {


    val alertDialog = AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.inp_choose_patient_species))
        .setItems(options.map{ context.getKnownSpeciesName(it)}.toTypedArray()){ _, index -> selected(options[index])}
        .show()

    return alertDialog
}
