/*
 * The login screen's argument is moved in and out of a Bundle. toBundle writes the email under the
 * key "email", and fromBundle reads it back, refusing to build args without a usable value.
 */
package vet.inpulse.incardio.account

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The login screen's argument: the email confirmed on the welcome screen (see
 * WelcomeScreenFragmentDirections, which writes it under the same key).
 */
public data class LoginScreenFragmentArgs(
  public val email: String
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("email", this.email)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LoginScreenFragmentArgs {
      // The class loader is set before reading so the bundle unparcels with this module's classes.
      bundle.classLoader = LoginScreenFragmentArgs::class.java.classLoader
      val __email : String?
      if (bundle.containsKey("email")) {
        __email = bundle.getString("email")
        if (__email == null) {
          throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
      }
      return LoginScreenFragmentArgs(__email)
    }
  }
}
