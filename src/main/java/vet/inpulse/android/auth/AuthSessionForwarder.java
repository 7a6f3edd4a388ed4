/*
 * Relays auth session changes to the app: it is registered as an AuthSessionProvider listener and,
 * on each change, passes the session to AuthExtensionsKt.onAuthSessionChanged. It also passes
 * along the application, provider, repository and API that it captured at construction. It keeps
 * no state of its own beyond these four final references.
 */
package vet.inpulse.android.auth;

import android.app.Application;

import vet.inpulse.core.client.apis.ApplicationApi;
import vet.inpulse.core.client.apis.AuthSession;
import vet.inpulse.core.client.persistence.ClientDataRepository;

public final class AuthSessionForwarder implements AuthSessionProvider.AuthSessionListener {

    public final Application application;

    public final AuthSessionProvider authSessionProvider;

    public final ClientDataRepository clientDataRepository;

    public final ApplicationApi applicationApi;

    /**
     * The Application parameter is named context but is stored as application; the argument order
     * here differs from the order in which the values are later forwarded.
     */
    public AuthSessionForwarder(
        AuthSessionProvider authSessionProvider,
        Application context,
        ClientDataRepository clientDataRepository,
        ApplicationApi applicationApi
    ) {
        this.application = context;
        this.authSessionProvider = authSessionProvider;
        this.clientDataRepository = clientDataRepository;
        this.applicationApi = applicationApi;
    }

    @Override
    public final void onAuthStateChanged(AuthSession session) {
        // Called for every state change the provider reports; any work done on the new session
        // happens inside this call.
        AuthExtensionsKt.onAuthSessionChanged(
            application,
            authSessionProvider,
            clientDataRepository,
            applicationApi,
            session);
    }
}
