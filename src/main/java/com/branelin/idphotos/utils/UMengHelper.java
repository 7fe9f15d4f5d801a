/*
 * Collects UMeng deep-link and install parameters and saves them to AppKVConfig: inviter, channel
 * and third id for later login requests, and a pending shared post (t=4) or shared product (t=5).
 * Install params are requested only while the installed flag is unset. The flag is set right after
 * asking and reset in onError, so a failed fetch is retried on a later call. The listener handles
 * both links (a params map only) and install results (params plus a Uri), and each value is looked
 * up in the map first, then in the Uri.
 */
package com.branelin.idphotos.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.branelin.base.debug.DebugToast;
import com.branelin.comm.LogUtil;
import com.branelin.idphotos.App;
import com.branelin.idphotos.config.AppKVConfig;
import com.branelin.idphotos.page.home.MainActivity;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UMengHelper {

    private final static String TAG = "UMengHelper";

    private static String value(HashMap<String, String> params, Uri uri, String key) {
        String value = params == null ? null : params.get(key);
        if (TextUtils.isEmpty(value) && uri != null) {
            value = uri.getQueryParameter(key);
        }
        if (TextUtils.isEmpty(value) && uri != null) {
            Matcher matcher = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&#]+)")
                    .matcher(Uri.decode(uri.toString()));
            if (matcher.find()) {
                value = Uri.decode(matcher.group(1));
            }
        }
        return value;
    }

    /**
     * Each saver skips empty values, so a link without a field never overwrites a value saved
     * earlier.
     */
    private static void saveInviteParams(HashMap<String, String> params, Uri uri) {
        saveUserInviterCode(value(params, uri, "inviterCode"));
        saveUserChannelCode(value(params, uri, "channelCode"));
        saveUserThirdId(value(params, uri, "thirdId"));
    }

    private static void saveUserInviterCode(String inviterCode) {
        if (TextUtils.isEmpty(inviterCode)) {
            return;
        }
        AppKVConfig.setUserInviterCode(inviterCode);
    }

    private static void saveUserChannelCode(String channelCode) {
        if (TextUtils.isEmpty(channelCode)) {
            return;
        }
        AppKVConfig.setUserChannelCode(channelCode);
    }

    private static void saveUserThirdId(String thirdId) {
        if (TextUtils.isEmpty(thirdId)) {
            return;
        }
        AppKVConfig.setUserThirdId(thirdId);
    }

    /**
     * Recognises a shared post: t must be 4 and id a positive whole number. The id regex over the
     * decoded Uri takes only digits, so a nested ?t=4&id=123 yields 123. Returns true only when an
     * id was stored.
     */
    private static boolean saveDynamicPost(HashMap<String, String> params, Uri uri) {
        String type = params == null ? null : params.get("t");
        String postId = params == null ? null : params.get("id");
        if (uri != null) {
            if (TextUtils.isEmpty(type)) {
                type = uri.getQueryParameter("t");
            }
            if (TextUtils.isEmpty(postId)) {
                postId = uri.getQueryParameter("id");
            }
            String decodedUri = Uri.decode(uri.toString());
            // Whole-string match: t=4 must be followed by & or the end of the string, so t=45 is
            // not taken as 4.
            if (TextUtils.isEmpty(type) && decodedUri.matches(".*[?&]t=4(?:&.*)?")) {
                type = "4";
            }
            if (TextUtils.isEmpty(postId)) {
                Matcher matcher = Pattern.compile("[?&]id=([0-9]+)").matcher(decodedUri);
                if (matcher.find()) {
                    postId = matcher.group(1);
                }
            }
        }
        if (!"4".equals(type) || TextUtils.isEmpty(postId)) {
            return false;
        }
        try {
            long dynamicPostId = Long.parseLong(postId);
            // Zero and negative ids are rejected, and the catch handles non-numeric text and
            // values too large for a long.
            if (dynamicPostId <= 0) {
                return false;
            }
            AppKVConfig.setPendingDynamicPostId(dynamicPostId);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private static boolean saveSharedProduct(HashMap<String, String> params, Uri uri) {
        String type = value(params, uri, "t");
        String sellerUserId = value(params, uri, "sellerUserId");
        String productCode = value(params, uri, "productCode");
        // Needs t=5, a positive seller id and a non-empty product code. The seller id and code are
        // stored together only when every check passes.
        if (!"5".equals(type) || TextUtils.isEmpty(sellerUserId) || TextUtils.isEmpty(productCode)) {
            return false;
        }
        try {
            long parsedSellerUserId = Long.parseLong(sellerUserId);
            if (parsedSellerUserId <= 0) {
                return false;
            }
            AppKVConfig.setPendingProductSellerId(parsedSellerUserId);
            AppKVConfig.setPendingProductCode(productCode);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    // 获取安装参数
    public static void getUmengInstallParams(Context context) {
        LogUtil.d(TAG, "getUmengInstallParams " + context);
        // The flag is set immediately after asking, before any callback arrives. onError clears it
        // so the next call asks again.
        if (!AppKVConfig.isUmengInstalled()) {
            MobclickLink.getInstallParams(context, false, mUMLinkListener);
            AppKVConfig.setUmengInstalled(true);
        } else {
            LogUtil.d(TAG, "getUmengInstallParams 非第一次启动");
        }
    }


    private static UMLinkListener mUMLinkListener = new UMLinkListener() {

        /**
         * 收到链接参数
         *
         * @param path 参数路径
         * @param params 参数
         */
        @Override
        public void onLink(String path, HashMap<String, String> params) {
            LogUtil.d(TAG, "onLink path:" + path + ", queryParams:" + params);
            saveInviteParams(params, null);
            // 保存分享的动态或商品，保存成功则打开首页
            boolean shareSaved = saveDynamicPost(params, null) || saveSharedProduct(params, null);
            if (shareSaved) {
                MainActivity.Companion.open(App.Companion.getApp());
            }
        }

        /**
         * 获取安装参数成功
         *
         * @param installParams 安装参数
         * @param uri            安装内容
         */
        @Override
        public void onInstall(HashMap<String, String> installParams, Uri uri) {
            String uriText = uri == null ? "" : Uri.decode(uri.toString());
            LogUtil.d(TAG, "onInstall uri:" + uri + ", installParams:" + installParams);
            LogUtil.d(TAG, "onInstall path:" + (uri != null ? uri.getPath() : ""));
            LogUtil.d(TAG, "onInstall decodedUri:" + uriText);
            // Install results never open MainActivity, and the pending ids are left in
            // AppKVConfig.
            saveDynamicPost(installParams, uri);
            saveSharedProduct(installParams, uri);
            // These lookups feed only the log line and the debug toast. saveInviteParams repeats
            // them to store the values.
            String inviterCode = value(installParams, uri, "inviterCode");
            String channelCode = value(installParams, uri, "channelCode");
            String thirdId = value(installParams, uri, "thirdId");
            LogUtil.d(TAG, "onInstall inviterCode:"+inviterCode);
            DebugToast.showToast("邀请码:"+inviterCode+","+channelCode+","+thirdId);
            saveInviteParams(installParams, uri);
        }

        /**
         * 获取安装参数失败
         *
         * @param errorCode 错误码
         */
        @Override
        public void onError(String errorCode) {
            LogUtil.d(TAG, "UMLinkListener onError:" + errorCode);
            // Resetting the flag lets getUmengInstallParams request install params again on a
            // later call.
            AppKVConfig.setUmengInstalled(false);
        }
    };
}
