// Stand-in for Stetho's OkHttp network interceptor (not served by Maven Central): with no developer-tools
// host to report to, it passes each call on unchanged.
package com.facebook.stetho.okhttp3

import okhttp3.Interceptor
import okhttp3.Response

class StethoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
