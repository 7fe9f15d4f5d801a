/*
 * Builds one OkHttpClient with DiagnosticInterceptor and CsznDNS on the first getOkHttpClient call
 * and returns that same client afterwards.
 */
package com.branelin.base.http

import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object OKHttpHelper {

    private var mOKHttpClient: OkHttpClient? = null
    fun getOkHttpClient(): OkHttpClient {
        if (mOKHttpClient == null) {
            mOKHttpClient = OkHttpClient.Builder()
                .addInterceptor(DiagnosticInterceptor())
                .dns(CsznDNS())
                .build();
        }
        return mOKHttpClient!!
    }


}
