/*
 * Thin static wrappers that forward each runtime permission query to checkSelfPermission on the
 * given Context or MainActivity and return its int result (PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED). One further method forwards to AccountManager and one asks whether to show a
 * notification rationale. The class holds no state, so the calls need no order.
 */
package okhttp3.internal.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import vet.inpulse.incardio.MainActivity;

public abstract class PermissionAndAccountCalls {
   public static int checkBluetoothAdminPermission(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH_ADMIN");
   }

   public static int checkBluetoothConnectPermission(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
   }

   public static int checkBluetoothPermission(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH");
   }

   public static int checkBluetoothScanPermission(Context context) {
      return context.checkSelfPermission("android.permission.BLUETOOTH_SCAN");
   }

   public static int checkCoarseLocationPermission(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
   }

   public static int checkFineLocationPermission(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
   }

   public static int checkPostNotificationsPermission(MainActivity activity) {
      return activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
   }

   /**
    * Forwards to AccountManager.notifyAccountAuthenticated; the boolean that call returns is not
    * passed back to the caller.
    */
   public static void notifyAccountAuthenticated(AccountManager accountManager, Account account) {
      accountManager.notifyAccountAuthenticated(account);
   }

   /**
    * True when the user has denied notifications before and the app should explain why before
    * asking again.
    */
   public static boolean shouldShowPostNotificationsRationale(MainActivity activity) {
      return activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
   }
}
