/*
 * Holds nothing: it has no fields and only an empty public constructor.
 */
package vet.inpulse.incardio.generatedbindings;

import android.annotation.SuppressLint;

@SuppressLint({"NonConstantResourceId"})
class EpoxyDataBindingLayouts {
    public EpoxyDataBindingLayouts() {
    }
}
