/*
 * Builds the app's OkHttp client. Stetho inspection is added only when the build flag enables it,
 * and Sentry's interceptor is always attached.
 */
package vet.inpulse.incardio

import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OkHttpClient {
        val builder = OkHttpClient.Builder()
        if (BuildConfig.USE_STETHO) {
            // Stetho is initialized as a side effect of building the client, so every invocation
            // of this definition initializes it again.
            Stetho.initializeWithDefaults(scope.androidContext())
            builder.addNetworkInterceptor(StethoInterceptor())
        }
        // As an application interceptor, Sentry sees each call once. The Stetho network
        // interceptor sees every network request, including redirects.
        builder.addInterceptor(SentryOkHttpInterceptor())
        return builder.build()
    }
}
