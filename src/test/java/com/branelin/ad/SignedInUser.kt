/*
 * Test helpers for the ad tests. signIn runs the app's setup steps first, then sends the login,
 * SMS and phone-bind requests through one OkHttpClient, with the later two carrying the login
 * token. It then hands that token to EasyHttp and the stored config. coinsOf adds up the coin
 * entries a server's wallet holds for one user.
 */
package com.branelin.ad

import appserver.AppServer
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.config.AppEvent
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.http.OKHttpHelper
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.comm.KVHelper
import com.branelin.idphotos.config.AppHostConfig
import com.google.gson.Gson
import com.hjq.http.EasyConfig
import java.lang.reflect.Proxy
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app's storage, hosts and HTTP as App.onCreate does, signs a WeChat user in and binds a phone on [server],
 * and keeps the session as AuthHelper.saveUserInfo does.
 */
fun signIn(server: AppServer): UserInfo {
    KVHelper.init(RuntimeEnvironment.getApplication(), AppHostConfig.flavor.value)
    AppConfigHelper.init(AppHostConfig)
    // AppEventImpl is not in the build yet; its answers here: privacy agreed, minor mode off.
    AppEventHelper.init(Proxy.newProxyInstance(AppEvent::class.java.classLoader, arrayOf(AppEvent::class.java)) { _, m, _ ->
        if (m.name == "prepareRewardAds" || m.name == "isPrivacyAgreened") true else null
    } as AppEvent)
    // One client serves all three requests below.
    val http = OkHttpClient()
    // Returns the parsed JSON reply; the X-Token header is added only when a token is passed.
    fun post(path: String, body: String, token: String? = null) = JSONObject(http.newCall(Request.Builder().url(server.rootUrl + path)
        .apply { token?.let { header("X-Token", it) } }.post(body.toRequestBody("application/json".toMediaType())).build())
        .execute().body!!.string())
    // The auth code is keyed by the current user count, e.g. 3 users give "wx-ads-3", so repeated
    // calls sign in different WeChat identities.
    val login = post("/easy/user/authLogin", """{"authType":0,"wxAuth":{"code":"${server.accounts.wechatAuthCode("wx-ads-${server.accounts.users.size}")}"}}""")
        .getJSONObject("data")
    val token = login.getString("token")
    // The phone is "138" plus the user count padded to eight digits, e.g. 3 users give
    // "13800000003".
    val phone = "138%08d".format(server.accounts.users.size)
    post("/app/sms/send", """{"mobile":"$phone"}""", token)
    // The code comes from the server's record of the SMS just sent, so binding uses the code the
    // server expects.
    post("/app/user/bindMobile", """{"mobile":"$phone","code":"${server.accounts.sentSmsCode(phone)}"}""", token)
    // The login reply was written before binding, so its user JSON has the bound phone put in
    // before conversion.
    val user = Gson().fromJson(login.getJSONObject("user").put("mobile", phone).toString(), UserInfo::class.java)
    // Later EasyHttp requests carry the token under both header names.
    EasyConfig.with(OKHttpHelper.getOkHttpClient()).setServer(AppHostConfig.easyApiHost)
        .addHeader("X-Token", token).addHeader("accesstoken", token)
    AppKVBaseConfig.setUserToken(token)
    UserHelper.setUserInfo(user)
    return user
}

/**
 * Sums amount over this user's wallet entries; a user with none gets 0.
 */
fun AppServer.coinsOf(user: UserInfo) = wallet.coins.filter { it.userId == user.userId }.sumOf { it.amount }
