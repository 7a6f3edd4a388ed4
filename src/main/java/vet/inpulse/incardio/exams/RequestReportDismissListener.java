package vet.inpulse.incardio.exams;

import android.content.DialogInterface;
import androidx.navigation.fragment.NavHostFragment;

/**
 * lambdaId 0 and any other value both pop the fragment off the back stack; the dismissed dialog
 * is not used.
 */
public final class RequestReportDismissListener implements DialogInterface.OnDismissListener {
    public final int lambdaId;
    public final RequestReportFragment fragment;

    public RequestReportDismissListener(RequestReportFragment fragment, int lambdaId) {
        this.lambdaId = lambdaId;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.lambdaId) {
            case 0:
                NavHostFragment.findNavController(this.fragment).popBackStack();
                return;
            default:
                NavHostFragment.findNavController(this.fragment).popBackStack();
                return;
        }
    }
}
