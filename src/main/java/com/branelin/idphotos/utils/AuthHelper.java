/*
 * Drives WeChat and Alipay sign-in and payout-account binding, then finishes both against the app
 * server. WeChat requests go out through the SDK's sendReq with a prefixed state. Alipay requests
 * first fetch a server-signed auth string, run the blocking AuthTask on a worker thread, and then
 * return to the UI thread to turn the auth code into a UserAuthLoginApi or AccontCashAuthApi post.
 * The login paths wipe the previous token headers, stored token, cached user and Sentry user
 * before starting. A successful login stores the new token in both HTTP clients' headers and in
 * persistent config, and every result reaches the caller through LoginCallback or CommCallback.
 */
package com.branelin.idphotos.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.AppUtils;
import cc.branelin.chat.client.repository.IMRetrofitClient;
import com.branelin.base.api.HttpData;
import com.branelin.base.architecture.BaseActivity;
import com.branelin.base.config.AppKVBaseConfig;
import com.branelin.base.config.CommCallback;
import com.branelin.base.config.LoginCallback;
import com.branelin.base.dialog.LoadingHelper;
import com.branelin.base.user.UserHelper;
import com.branelin.base.user.UserInfo;
import com.branelin.base.utils.SentryLogManager;
import com.branelin.base.utils.ToastHelper;
import com.branelin.comm.LogUtil;
import com.branelin.idphotos.App;
import com.branelin.idphotos.api.AccontCashAuthApi;
import com.branelin.idphotos.api.GetAlipayAuthSignApi;
import com.branelin.idphotos.api.UserAuthLoginApi;
import com.branelin.idphotos.api.config.AuthParams;
import com.branelin.idphotos.api.data.AuthResponse;
import com.branelin.idphotos.config.AppKVConfig;
import com.branelin.idphotos.utils.alipay.AuthResult;
import com.branelin.idphotos.utils.wechat.WeChatManager;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallbackProxy;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import static com.branelin.idphotos.api.config.AuthConfigKt.ALIPAY_AUTH;
import static com.branelin.idphotos.api.config.AuthConfigKt.WECHAT_AUTH;

public class AuthHelper {

    private final static String TAG = "AuthHelper";


    /**
     * State prefixes for WeChat SendAuth requests. toWechatAuth appends the current millisecond
     * time to one of them, and notifyWechatAuthFailure picks the login or cash callback by testing
     * which prefix the request used.
     */
    public static final String WECHAT_LOGIN_AUTH = "cszn_idphoto_login_auth_";
    public static final String WECHAT_CASH_AUTH = "cszn_idphoto_cash_auth_";

    // ==================== 微信授权 =====================

    public static void toWechatLoginAuth(Context context) {
        // Clears the old session before WeChat opens, so this login starts with no stale token
        // headers or cached user.
        prepareForFreshLogin();
        toWechatAuth(context, WECHAT_LOGIN_AUTH);
    }


    public static void toWechatCashAuth(Context context) {
        // No session reset here, so binding a payout account leaves the current token headers in
        // place.
        toWechatAuth(context, WECHAT_CASH_AUTH);
    }

    /**
     * Builds a SendAuth request with the userinfo scope and hands it to the WeChat SDK. Any
     * authorization result comes back asynchronously through the SDK, so this method reports only
     * a missing API instance or a refused sendReq.
     */
    private static void toWechatAuth(Context context, String statePrefix) {
        IWXAPI wxApi = WeChatManager.getWxApi();
        if (wxApi == null) {
            notifyWechatAuthFailure(statePrefix, "微信未安装或初始化失败");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Example: the login prefix at millisecond time T gives cszn_idphoto_login_auth_T. The
        // timestamp makes each request's state distinct while the prefix is kept.
        req.state = statePrefix + System.currentTimeMillis();

        boolean sendReq = wxApi.sendReq(req);
        LogUtil.d(TAG, "toWechatAuth sendReq: " + sendReq+", state: "+req.state);
        // False means the request was not handed to WeChat, so the failure is reported straight
        // away.
        if (!sendReq) {
            notifyWechatAuthFailure(statePrefix, "微信授权未能启动，请检查微信后重试");
        }
    }

    /**
     * Routes a failure to the callback App currently holds for that request kind, chosen by
     * prefix. When the matching callback is null, or neither prefix matches, the message is shown
     * as a long toast instead.
     */
    private static void notifyWechatAuthFailure(String statePrefix, String message) {
        App app = App.Companion.getApp();
        if (statePrefix.startsWith(WECHAT_LOGIN_AUTH) && app.getLoginCallback() != null) {
            app.getLoginCallback().onFail(message);
            return;
        }
        if (statePrefix.startsWith(WECHAT_CASH_AUTH) && app.getCashAuthCallback() != null) {
            app.getCashAuthCallback().onFail(message);
            return;
        }
        ToastHelper.showLongToast(message);
    }

    // ==================== 支付宝授权 =====================

    public static void toAlipayLoginAuth(BaseActivity activity, LoginCallback loginCallback) {
        // Resets the session before the sign request, so that request goes out without X-Token and
        // no old token is left behind if login fails.
        prepareForFreshLogin();
        LogUtil.d(TAG, "toAlipayLoginAuth activity: "+activity);
        // First leg of Alipay login: fetches the signed auth info string for this package name. A
        // loading dialog is shown from onHttpStart until onHttpEnd.
        EasyHttp.get(activity)
                .api(new GetAlipayAuthSignApi()
                        .setPackageId(AppUtils.getAppPackageName())
                )
                .request(new HttpCallbackProxy<HttpData<String>>(activity) {
                    @Override
                    public void onHttpStart(IRequestApi api) {
                        super.onHttpStart(api);
                        LoadingHelper.showLoading("加载中...");
                    }

                    @Override
                    public void onHttpSuccess(HttpData<String> result) {
                        // A non-success response or empty data fails with the server message or a
                        // fixed text. Only a non-empty sign continues to the AuthTask step.
                        if (!result.isRequestSuccess()) {
                            String message = result.getMessage();
                            loginCallback.onFail(message != null ? message : "获取支付宝授权参数失败");
                            return;
                        }
                        String authSign = result.getData();
                        if (TextUtils.isEmpty(authSign)) {
                            loginCallback.onFail("获取支付宝授权参数失败");
                            return;
                        }
                        toAlipayLoginAuth(authSign, activity, loginCallback);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // For request errors, the exception message is shown inside the brackets.
                        loginCallback.onFail("支付宝登录失败【" + throwable.getMessage() + "】");
                    }

                    @Override
                    public void onHttpEnd(IRequestApi api) {
                        super.onHttpEnd(api);
                        // The dialog is dismissed here, and toLoginAuth shows its own loading
                        // dialog later for the server login.
                        LoadingHelper.dismiss();
                    }
                });
    }

    /**
     * Same sign fetch as the login path, but without a session reset, so the current session
     * headers go out with the request.
     */
    public static void toAlipayCashAuth(BaseActivity activity, CommCallback cashAuthCallback) {
        LogUtil.d(TAG, "toAlipayCashAuth activity: "+activity);
        EasyHttp.get(activity)
                .api(new GetAlipayAuthSignApi()
                        .setPackageId(AppUtils.getAppPackageName())
                )
                .request(new HttpCallbackProxy<HttpData<String>>(activity) {
                    @Override
                    public void onHttpStart(IRequestApi api) {
                        super.onHttpStart(api);
                        LoadingHelper.showLoading("加载中...");
                    }

                    @Override
                    public void onHttpSuccess(HttpData<String> result) {
                        if(result.isRequestSuccess()) {
                            toAlipayCashAuth(result.getData(), activity, cashAuthCallback);
                        } else {
                            String message = result.getMessage();
                            cashAuthCallback.onFail(message != null ? message : "支付宝绑定失败");
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        cashAuthCallback.onFail("支付宝绑定失败【" + throwable.getMessage() + "】");
                    }

                    @Override
                    public void onHttpEnd(IRequestApi api) {
                        super.onHttpEnd(api);
                        LoadingHelper.dismiss();
                    }
                });
    }

    /**
     * Second leg of Alipay login. authV2 blocks while the Alipay flow runs, so it is called on a
     * new thread, and the true argument asks the SDK to show its loading UI. The result map is
     * then handled on the UI thread, because success starts an EasyHttp post and failure calls
     * back into UI code.
     */
    private static void toAlipayLoginAuth(String authInfo, BaseActivity activity, LoginCallback loginCallback) {
        Runnable authRunnable = () -> {
            LogUtil.d(TAG, "toAlipayLoginAuth authInfo: "+authInfo);

            // 构造 AuthTask 对象
            AuthTask authTask = new AuthTask(activity);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfo, true);
            LogUtil.d(TAG, "toAlipayLoginAuth result: "+result);

            activity.runOnUiThread(()-> {
                // Wraps the raw result map so that its status, result code, memo and auth code can
                // be read by name.
                AuthResult authResult = new AuthResult(result, true);
                String resultStatus = authResult.getResultStatus();
                String resultCode = authResult.getResultCode();

                // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    // The server takes the auth code, together with the stored inviter, channel
                    // and third-id values, and answers with a token and user.
                    UserAuthLoginApi loginApi = getAlipayLoginAuthApi(authResult.getAuthCode());
                    toLoginAuth(loginApi, activity, loginCallback);
                } else {
                    // 其他状态值则为授权失败
                    String memo = authResult.getMemo();
                    // Example: memo "user cancelled" yields 支付宝登录失败【user cancelled】, and an empty
                    // or null memo yields the bare text.
                    String returnValue = "支付宝登录失败";
                    if (!TextUtils.isEmpty(memo)) {
                        returnValue = returnValue + "【"+memo+"】";
                    }
                    loginCallback.onFail(returnValue);
                }
            });
        };

        // Each authorization gets its own new thread. Nothing is returned, and results reach only
        // the callback.
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * Mirrors the login AuthTask flow, but posts an AccontCashAuthApi on success and reports every
     * other outcome with one fixed text, without the memo.
     */
    private static void toAlipayCashAuth(String authInfo, BaseActivity activity, CommCallback cashAuthCallback) {
        Runnable authRunnable = () -> {
            LogUtil.d(TAG, "toAlipayCashAuth authInfo: "+authInfo);

            // 构造 AuthTask 对象
            AuthTask authTask = new AuthTask(activity);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfo, true);
            LogUtil.d(TAG, "toAlipayCashAuth result: "+result);

            activity.runOnUiThread(()-> {
                AuthResult authResult = new AuthResult(result, true);
                String resultStatus = authResult.getResultStatus();
                String resultCode = authResult.getResultCode();

                // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    AccontCashAuthApi cashAuthApi = getAlipayAccountCashAuthApi(authResult.getAuthCode());
                    toAccountCashAuth(cashAuthApi, activity, cashAuthCallback);
                } else {
                    // 其他状态值则为授权失败
                    String returnValue = "支付宝绑定失败";
                    cashAuthCallback.onFail(returnValue);
                }
            });
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * These builders use ALIPAY_AUTH for Alipay and WECHAT_AUTH for WeChat. Inviter, channel and third id
     * come from AppKVConfig, where UMengHelper stores them from link or install params. They may
     * be empty if none were ever received.
     */
    public static UserAuthLoginApi getAlipayLoginAuthApi(String authCode) {
        // These values are read when the request is built, so values saved later by UMengHelper
        // affect only requests built after that.
        String inviterCode = AppKVConfig.getUserInviterCode();
        String channelCode = AppKVConfig.getUserChannelCode();
        String thirdId = AppKVConfig.getUserThirdId();
        UserAuthLoginApi loginApi = new UserAuthLoginApi()
                .setAuthType(ALIPAY_AUTH)
                .setInviterCode(inviterCode)
                .setChannelCode(channelCode)
                .setThirdId(thirdId)
                .setAlipayAuth(new AuthParams(authCode));
        return loginApi;
    }


    /**
     * Same stored fields as the Alipay builder, with the code placed in the wx auth field and the
     * type set to WECHAT_AUTH.
     */
    public static UserAuthLoginApi getWechatLoginAuthApi(String authCode) {
        String inviterCode = AppKVConfig.getUserInviterCode();
        String channelCode = AppKVConfig.getUserChannelCode();
        String thirdId = AppKVConfig.getUserThirdId();
        UserAuthLoginApi loginApi = new UserAuthLoginApi()
                .setAuthType(WECHAT_AUTH)
                .setInviterCode(inviterCode)
                .setChannelCode(channelCode)
                .setThirdId(thirdId)
                .setWxAuth(new AuthParams(authCode));
        return loginApi;
    }

    /**
     * Cash-binding requests carry only the auth type and the code, with no inviter, channel or
     * third id.
     */
    public static AccontCashAuthApi getAlipayAccountCashAuthApi(String authCode) {
        AccontCashAuthApi authApi = new AccontCashAuthApi()
                .setAuthType(ALIPAY_AUTH)
                .setAlipayAuth(new AuthParams(authCode));
        return authApi;
    }


    public static AccontCashAuthApi getWechatAccountCashAuthApi(String authCode) {
        AccontCashAuthApi authApi = new AccontCashAuthApi()
                .setAuthType(WECHAT_AUTH)
                .setWxAuth(new AuthParams(authCode));
        return authApi;
    }


    // ==================== 服务器登录 =====================

    public static void toLoginAuth(UserAuthLoginApi loginApi, BaseActivity activity, LoginCallback loginCallback) {
        // Clears the session again because this public entry point can be called directly with a
        // prebuilt API, such as one from getWechatLoginAuthApi.
        prepareForFreshLogin();
        EasyHttp.post(activity)
                .api(loginApi)
                .request(new HttpCallbackProxy<HttpData<AuthResponse>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<AuthResponse> result) {
                        LogUtil.d(TAG, "toAlipayLogin result: "+result);
                        // Success needs both a non-empty token and a non-null user. Otherwise the
                        // callback fails and nothing is saved, so the session stays as
                        // prepareForFreshLogin left it.
                        if (result.isRequestSuccess()) {
                            AuthResponse data = result.getData();
                            if (data == null) {
                                loginCallback.onFail("登陆失败，未能获取用户信息");
                                return;
                            }
                            String token = data.getToken();
                            UserInfo userInfo = data.getUser();
                            if (!TextUtils.isEmpty(token) && userInfo != null) {
                                // Saves before notifying, so the callback runs with the new token
                                // already in the headers and config.
                                saveUserInfo(token, userInfo);
                                loginCallback.onSuccess(token, userInfo);
                            } else {
                                loginCallback.onFail("登陆失败，Token或用户信息为空");
                            }
                        } else {
                            String message = result.getMessage();
                            // Without a server message, the fallback shows the code. For example,
                            // code 500 gives 登陆失败【后台错误码：500】.
                            String returnValue = message != null ? message : "登陆失败【后台错误码：" + result.getCode() + "】";
                            loginCallback.onFail(returnValue);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        loginCallback.onFail("登陆失败【" + throwable.getMessage() + "】");
                    }

                    @Override
                    public void onHttpStart(IRequestApi api) {
                        LoadingHelper.showLoading("加载中...");
                    }

                    @Override
                    public void onHttpEnd(IRequestApi api) {
                        LoadingHelper.dismiss();
                    }
                });
    }

    /**
     * Removes both token header names from EasyHttp's global headers, replaces the IM client's
     * headers with an empty map, and nulls the stored token, cached user and Sentry user. The null
     * check skips header removal when no global headers are set.
     */
    private static void prepareForFreshLogin() {
        if (EasyConfig.getInstance().getHeaders() != null) {
            EasyConfig.getInstance().getHeaders().remove("X-Token");
            EasyConfig.getInstance().getHeaders().remove("accesstoken");
        }

        // Map.of() gives an empty immutable map, so the IM headers are replaced as a whole rather
        // than edited.
        IMRetrofitClient.IMApiManager.INSTANCE.setHttpHeaders(Map.of());
        AppKVBaseConfig.setUserToken(null);

        UserHelper.setUserInfo(null);
        SentryLogManager.INSTANCE.setUser(null);
    }

    /**
     * Posts the binding request. The response has no body, so success only passes true. Failure
     * text comes from the server message, else the server code, or from the exception message for
     * request errors.
     */
    public static void toAccountCashAuth(AccontCashAuthApi cashAuthApi, BaseActivity activity, CommCallback cashAuthCallback) {
        EasyHttp.post(activity)
                .api(cashAuthApi)
                .request(new HttpCallbackProxy<HttpData<Void>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        LogUtil.d(TAG, "toAlipayLogin result: "+result);
                        if (result.isRequestSuccess()) {
                            cashAuthCallback.onSuccess(true);
                        } else {
                            String message = result.getMessage();
                            String returnValue = message != null ? message : "绑定失败【后台错误码：" + result.getCode() + "】";
                            cashAuthCallback.onFail(returnValue);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        cashAuthCallback.onFail("认证失败【" + throwable.getMessage() + "】");
                    }

                    @Override
                    public void onHttpStart(IRequestApi api) {
                        LoadingHelper.showLoading("加载中...");
                    }

                    @Override
                    public void onHttpEnd(IRequestApi api) {
                        LoadingHelper.dismiss();
                    }
                });
    }

    /**
     * Clearing the third id means later requests built by getAlipayLoginAuthApi or
     * getWechatLoginAuthApi no longer carry it, until UMengHelper stores a new one. The same token
     * is set under both header names, in EasyHttp and in the IM client. App.reloadUserInfo runs
     * last, after the token and user are stored.
     */
    public static void saveUserInfo(String token, UserInfo userInfo) {
        // 清除第三方ID
        AppKVConfig.setUserThirdId(null);
        // 保存用户Token到请求头
        EasyConfig.getInstance().addHeader("X-Token", token);
        EasyConfig.getInstance().addHeader("accesstoken", token);
        // The app API's client (AppRetrofitClient) sends the IM client's headers.
        IMRetrofitClient.IMApiManager.INSTANCE.setHttpHeaders(Map.of("X-Token", token, "accesstoken", token));
        // 保存用户Token
        AppKVBaseConfig.setUserToken(token);
        // 保存用户信息
        UserHelper.setUserInfo(userInfo);
        App.Companion.getApp().reloadUserInfo();
    }

    /**
     * Same teardown as prepareForFreshLogin. It always returns true, so the result says nothing
     * about success.
     */
    public static boolean clearUserInfo() {
        if (EasyConfig.getInstance().getHeaders() != null) {
            EasyConfig.getInstance().getHeaders().remove("X-Token");
            EasyConfig.getInstance().getHeaders().remove("accesstoken");
        }
        IMRetrofitClient.IMApiManager.INSTANCE.setHttpHeaders(Map.of());
        AppKVBaseConfig.setUserToken(null);
        UserHelper.setUserInfo(null);
        SentryLogManager.INSTANCE.setUser(null);
        return true;
    }
}
