/*
 * Routes a click to one of three static handlers on NibpAcquisitionPopup, passing the stored popup
 * and the clicked view; the action code fixed at construction picks the handler.
 */
package vet.inpulse.incardio.customviews;

import android.view.View;

public final class NibpPopupClickListener implements View.OnClickListener {
    public final NibpAcquisitionPopup popup;
    // selects which popup handler runs on click
    public final int action;

    public NibpPopupClickListener(NibpAcquisitionPopup popup, int action){
        this.action = action;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        switch (action){
            case 0:
                NibpAcquisitionPopup.onStatOnceClick(popup,v);
                break;
            case 1:
                NibpAcquisitionPopup.onStartStatClick(popup,v);
                break;
            // Any action other than 0 or 1, negative values included, falls through to the
            // interval handler.
            default:
                NibpAcquisitionPopup.onStartIntervalClick(popup,v);
        }
    }
}
