package okhttp3.internal.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import vet.inpulse.incardio.MainActivity;

/**
 * Thin wrappers for permission and account calls. Each check returns
 * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), never a boolean.
 */
public abstract class a_2 {
   public static int n(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH_ADMIN");
   }

   public static int s(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
   }

   public static int r(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH");
   }

   public static int a(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH_SCAN");
   }

   public static int p(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
   }

   public static int q(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
   }

   /**
    * Notification permission exists only from Android 13; callers must compare the result against
    * PERMISSION_GRANTED.
    */
   public static int c(MainActivity activity) {
      return activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
   }

   public static void h(AccountManager accountManager, Account account) {
      accountManager.notifyAccountAuthenticated(account);
   }

   /**
    * Returns false both before the first request and after a permanent denial.
    */
   public static boolean m(MainActivity activity) {
      return activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
   }
}
