/*
 * Creates service implementations for the app API from one Retrofit instance, built lazily on
 * first use with Gson conversion, RxJava2 call adapters and the OkHttp client held by
 * IMRetrofitClient.
 */
package com.branelin.base.http

import cc.branelin.chat.client.repository.IMRetrofitClient
import com.branelin.base.config.AppConfigHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 用于通过Retrofit 远程请求数据
 */
object AppRetrofitClient {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(AppConfigHelper.appApiHost)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(IMRetrofitClient.okHttpClient)
            .build()
    }

    /**
     * 获取服务器端数据接口
     */
    fun <T> createHost(service: Class<T>): T {
        // Every service shares the base URL that was read once, when the lazy Retrofit value was
        // first built.
        return retrofit.create(service)
    }
}
