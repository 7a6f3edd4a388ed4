package app.ui;

import androidx.recyclerview.widget.l0_2;

/**
 * Declares nothing beyond its superclass; subclasses supply all behaviour.
 */
public abstract class RecyclerBaseAdapter extends l0_2 {

}
