/*
 * Shows a chat room in a WebView. It takes the room and title from its navigation arguments and
 * gets the HTTP service and auth session from the global Koin container. It then loads a URL built
 * from the base URL, the room and the session token. Bottom window insets become bottom padding on
 * the WebView. The page is loaded only on first creation.
 */
package vet.inpulse.incardio.utils

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.navArgs
import kotlin.LazyThreadSafetyMode
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import vet.inpulse.incardio.BaseActivity
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.incloud.HttpRequestService
import vet.inpulse.incardio.databinding.ActivityWebViewBinding

class ChatWebViewActivity : BaseActivity(), KoinComponent {

    private val binding: ActivityWebViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityWebViewBinding.inflate(layoutInflater)
    }

    private val args: ChatWebViewActivityArgs by navArgs()

    override fun getKoin(): Koin = GlobalContext.get()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.toolbar.title = args.title

        // Only the bottom inset is applied, and the other padding values stay as they are. The
        // insets are then consumed so they are not passed further down.
        binding.coordinatorLayout.setOnApplyWindowInsetsListener { _, insets ->
            binding.webView.setPadding(
                binding.webView.paddingLeft,
                binding.webView.paddingTop,
                binding.webView.paddingRight,
                insets.systemWindowInsetBottom,
            )

            insets.consumeSystemWindowInsets()
        }

        // A non-null bundle means the activity is being recreated, so the URL is not loaded again
        // here.
        if (savedInstanceState == null) {
            // Resolve the services from the Koin root scope
            val httpRequestService: HttpRequestService =
                getKoin().get<HttpRequestService>()
            val sessionProvider: AuthSessionProvider =
                getKoin().get<AuthSessionProvider>()
            val chatUrl =
                getChatUrl(
                    args.chatRoom,
                    httpRequestService,
                    sessionProvider
                )

            binding.webView.settings.javaScriptEnabled = true
            binding.webView.loadUrl(chatUrl)
        }
    }

    companion object {
        fun getChatUrl(
            chatRoom: String,
            requestService: HttpRequestService,
            sessionProvider: AuthSessionProvider
        ): String {
            val host = requestService.baseURL
            // This throws NullPointerException when no session is current, so the activity needs
            // an active session.
            val session = sessionProvider.currentSession()!!
            val hashedToken = session.token
            // Host and room are joined with no separator. For example, base "B/", room "r1" and
            // token "t" give "B/r1?token=t". The token is inserted as it is, without encoding.
            return "${host}${chatRoom}?token=${hashedToken}"
        }
    }
}
