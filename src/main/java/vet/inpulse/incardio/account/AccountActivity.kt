/*
 * Runs the login screen that AccountManager opens to add an account. It answers the
 * AccountAuthenticatorResponse taken from the launching intent, observes the view model's login
 * results and turns each one into either a finished account or an error dialog. On success it
 * saves the session, stores the result extras in mResultBundle and then calls finish. That order
 * matters, because finish reads the bundle to decide whether the caller receives the result or a
 * cancellation.
 */
package vet.inpulse.incardio.account

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.WindowInsets
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updatePadding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.databinding.ActivityAccountBinding
import vet.inpulse.incardio.utils.disposeTo
import vet.inpulse.incardio.utils.handleEvent

class AccountActivity : AppCompatActivity() {
    /**
     * Null when the activity was not started through AccountManager; finish answers it once and
     * then clears it.
     */
    private var mAccountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    /**
     * Set only by a successful login; while it is null, finish reports a cancellation.
     */
    private var mResultBundle: Bundle? = null
    private val disposables = CompositeDisposable()

    private val viewModel by viewModels<AccountViewModel>()
    private val sessionProvider by inject<AndroidAuthSessionProvider>()

    private lateinit var binding: ActivityAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAccountAuthenticatorResponse =
            intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)

        if (mAccountAuthenticatorResponse != null) {
            // Tells AccountManager that the request is still in progress while the user logs in.
            mAccountAuthenticatorResponse!!.onRequestContinued()
        }

        // Apply theme
        setTheme(R.style.SettingsThemeWithAppbar)
        // Inflated after setTheme so the views pick up the settings theme.
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keep the nav host's content above the system navigation bar
        binding.coordinatorLayout.setOnApplyWindowInsetsListener { _, windowInsets ->
            val bottomInset = if (SDK_INT >= Build.VERSION_CODES.R) {
                windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom
            } else {
                windowInsets.systemWindowInsetBottom
            }
            binding.navHost.updatePadding(bottom = bottomInset)

            // The insets are consumed here so child views do not also get the system bar insets
            // already applied as padding.
            if (SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsets.CONSUMED
            } else {
                windowInsets.consumeSystemWindowInsets()
            }
        }

        // Each login result is passed to the companion's onLoginResult together with this
        // activity.
        viewModel.loginResult.handleEvent(this) { result ->
            onLoginResult(this, result)
        }
    }

    private fun onLoginSuccess(session: AuthSession, organizationName: String) {
        val token = session.token

        val res = Intent()
        // The organization name becomes the account name, and the session token becomes the auth
        // token.
        res.putExtra(AccountManager.KEY_ACCOUNT_NAME, organizationName)
        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, AccountConstants.ARG_ACCOUNT_TYPE)
        res.putExtra(AccountManager.KEY_AUTHTOKEN, token)

        sessionProvider.saveSession(session, organizationName)

        // Must run before finish, which sends this bundle through onResult instead of reporting
        // the canceled error.
        setAccountAuthenticatorResult(res.extras)
        setResult(RESULT_OK, res)

        finish()
    }

    private fun setAccountAuthenticatorResult(result: Bundle?) {
        mResultBundle = result
    }

    private fun showInvalidCredentials() {
        // Each dialog helper registers its dialog with disposables, which onDestroy clears.
        AlertDialog.Builder(this).apply {
            setTitle(R.string.dialog_error)
            setMessage("Wrong username or password.")
        }.show().disposeTo(disposables)
    }

    private fun showNetworkError() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.dialog_error)
            setMessage(R.string.dialog_error_server)
        }.show().disposeTo(disposables)
    }

    private fun showNoOrgs() {
        AlertDialog.Builder(this).apply {
            setTitle("No orgs")
            setMessage("You have no organizations. Please create one to login!")
        }.show().disposeTo(disposables)
    }

    private fun showResponse(responseText: String?) {
        AlertDialog.Builder(this).apply {
            setMessage(responseText)
        }.show().disposeTo(disposables)
    }

    override fun finish() {
        if (mAccountAuthenticatorResponse != null) {
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse!!.onResult(mResultBundle)
            } else {
                mAccountAuthenticatorResponse!!.onError(
                    AccountManager.ERROR_CODE_CANCELED,
                    "canceled"
                )
            }
            // Cleared so that a second finish call cannot answer the same response again.
            mAccountAuthenticatorResponse = null
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears everything the dialog helpers registered through disposeTo.
        disposables.clear()
    }

    companion object {
        /**
         * Maps each LoginResult case to an action; only Success finishes the activity, and every
         * other case leaves it open behind a dialog.
         */
        private fun onLoginResult(activity: AccountActivity, result: LoginResult) {
            when (result) {
                is LoginResult.Success -> {
                    activity.onLoginSuccess(result.session, result.organizationName)
                }
                LoginResult.NoOrgs -> {
                    activity.showNoOrgs()
                }
                LoginResult.InvalidCredentials -> {
                    activity.showInvalidCredentials()
                }
                is LoginResult.NetworkError,
                is LoginResult.DbError,
                is LoginResult.UnknownError -> {
                    // Network, database and unknown failures all show the same server error
                    // dialog.
                    activity.showNetworkError()
                }
            }
        }
    }
}
