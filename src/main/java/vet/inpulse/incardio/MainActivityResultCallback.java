/*
 * Casts an activity result to Boolean and passes it to MainActivity's static
 * notification-permission handler.
 */
package vet.inpulse.incardio;

import androidx.activity.result.ActivityResultCallback;

public final class MainActivityResultCallback
        implements ActivityResultCallback {

    @Override
    public final void onActivityResult(Object result) {
        MainActivity.onNotificationPermissionResult((Boolean) result);
    }
}
