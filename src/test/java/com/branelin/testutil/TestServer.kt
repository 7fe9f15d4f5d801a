package com.branelin.testutil

import appserver.AppServer
import cc.branelin.chat.client.repository.IMRetrofitClient
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.comm.KVHelper
import com.branelin.idphotos.config.AppHostConfig
import com.branelin.idphotos.utils.AuthHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment

/**
 * One server stand-in for the test process: the app's Retrofit clients keep the host they first read,
 * so every test that reaches the servers through them shares this one.
 */
object TestServer {
    val server: AppServer by lazy {
        AppServer().start().also { System.setProperty(AppHostConfig.SERVER_PROPERTY, it.rootUrl) }
    }
    private val http = OkHttpClient()

    /** Signs a WeChat user in through the server and keeps the token and user the way the app does after a login. */
    fun signIn(openId: String, nickName: String = openId, phone: String? = null): UserInfo {
        val code = server.accounts.wechatAuthCode(openId, nickName)
        val body = """{"authType":0,"wxAuth":{"code":"$code"}}""".toRequestBody("application/json".toMediaType())
        val reply = http.newCall(Request.Builder().url("${server.rootUrl}/easy/user/authLogin").post(body).build()).execute()
        val data = Gson().fromJson(reply.body!!.string(), JsonObject::class.java).getAsJsonObject("data")
        val token = data.get("token").asString
        val user = Gson().fromJson(data.get("user"), UserInfo::class.java)
        KVHelper.init(RuntimeEnvironment.getApplication())
        AuthHelper.saveUserInfo(token, user)
        if (phone != null) {
            post("/app/sms/send", """{"mobile":"$phone"}""")
            post("/app/user/bindMobile", """{"mobile":"$phone","code":"${server.accounts.sentSmsCode(phone)}"}""")
            user.mobile = phone
            UserHelper.setUserInfo(user)
        }
        AppConfigHelper.init(AppHostConfig)
        // What the IM session's start sets (AppRequester.initIM).
        IMRetrofitClient.IMApiManager.imBaseApiHost = AppHostConfig.imApiHost
        IMRetrofitClient.IMApiManager.appBaseApiHost = AppHostConfig.appApiHost
        return user
    }

    /** Posts JSON to the server as the signed-in user. */
    fun post(path: String, json: String): String = http.newCall(Request.Builder().url(server.rootUrl + path)
        .header("X-Token", AppKVBaseConfig.getUserToken().orEmpty())
        .post(json.toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()

    fun get(url: String): ByteArray = http.newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
}
