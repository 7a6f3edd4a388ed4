/*
 * Builds a Google Play services credentials client whose options force the save-credential dialog,
 * picking the Activity overload of Credentials.getClient when the passed object is an Activity and
 * the Application overload otherwise.
 */
package app.auth;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;

public abstract class CredentialsHelper {
  public static CredentialsClient getCredentialsClient(Application application) {
    // forceEnableSaveDialog asks Play services to show the save prompt even where it might
    // otherwise skip it.
    final CredentialsOptions options = new CredentialsOptions.Builder().forceEnableSaveDialog()
                                                                       .build();
    if((Object) application instanceof Activity) {
      return Credentials.getClient((Activity) (Object) application, options);
    }
    return Credentials.getClient(application, options);
  }
}
