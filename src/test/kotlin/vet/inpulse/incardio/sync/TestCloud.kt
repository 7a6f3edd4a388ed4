package vet.inpulse.incardio.sync

import stubs.server.CloudStub
import stubs.server.StubSettings
import java.nio.file.Files
import android.accounts.AccountManager
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import stubs.server.Account
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession

/**
 * One cloud replacement for the tests of a sandbox, left running: the app's BackendConfig is read
 * once, when the app class first loads, so it must point here before then (touch it in @BeforeClass).
 */
object TestCloud {
    val dataDir = Files.createTempDirectory("stub").toFile()!!
    val stub = CloudStub(StubSettings(port = 0, dataDir = dataDir)).start()
        .also { System.setProperty("backend.url", it.baseUrl) }

    /** Registers [email] here and signs the app in to it, with its account on the device. */
    fun signIn(email: String): Account {
        val user = stub.accounts.register(email, "s3cret", "Ana", "Lima", "1", "2")!!
        val account = android.accounts.Account("Ana Lima", AccountConstants.ARG_ACCOUNT_TYPE) // named as its organization
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, "s3cret", null)
        GlobalContext.get().get<AndroidAuthSessionProvider>().setAuthSession(
            AuthSession(user.email, "s3cret", "Ana Lima", user.id, user.orgId, stub.accounts.issueToken(user, null)), account)
        return user
    }
}
