package vet.inpulse.incardio.exams;

import android.content.DialogInterface;
import androidx.navigation.fragment.NavHostFragment;

/**
 * lambdaId 0 routes the dismiss to handleStateDismiss, and any other value routes it to
 * handleErrorDismiss. Both receive the dismissed dialog.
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
