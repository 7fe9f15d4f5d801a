/*
 * Decides whether to offer an app upgrade. checkAppUpgrade builds an UpdateAppManager that queries
 * the upgrade endpoint through EasyHttpManager. Its parseJson callback turns the server's
 * AppUpgradeResponse into the UpdateAppBean whose update flag the manager acts on. The dialog
 * listener stores in AppKVConfig which version and URL pair was dismissed and when, and a later
 * background check (isBack true) reads those values to hold back an optional upgrade. isBack also
 * hides the loading indicator and the no-update toast, while upgradeVersionKey and isNewerVersion
 * are the pure helpers behind these decisions.
 */
package com.branelin.idphotos.update

import android.text.TextUtils
import cc.branelin.app.update.UpdateAppBean
import cc.branelin.app.update.UpdateAppManager
import cc.branelin.app.update.UpdateCallback
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.LogType
import com.branelin.base.utils.SentryLogManager
import com.branelin.base.utils.TimeUtil
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.branelin.idphotos.api.data.AppUpgradeResponse
import com.branelin.idphotos.api.data.FORCED_UPGRADE
import com.branelin.idphotos.api.data.OPTIONAL_UPGRADE
import com.branelin.idphotos.api.data.SILENT_UPDATE
import com.branelin.idphotos.config.AppKVConfig

object AppUpgradeHelper {

        val TAG = "app_upgrade"

        fun checkAppUpgrade(
            activity: BaseActivity?,
            isBack: Boolean
        ) {
            LogUtil.d(TAG, "AppUpgradeHelper checkAppUpgrade isBack: $isBack $activity")
            // Nothing is checked without an activity, because both the manager and EasyHttpManager
            // are built on it.
            activity ?: return
            UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(activity)
                .setUpdateUrl("app/version/upGrade")
                .setHttpManager(EasyHttpManager(activity))
                .setUpdateDialogFragmentListener { updateAppBean ->
                    LogUtil.d(TAG, "AppUpgradeHelper checkAppUpgrade cancel callback: $updateAppBean")
                    // The key is built with upgradeVersionKey, the same format parseJson uses, so
                    // the two can be compared as plain strings.
                    AppKVConfig.appUpgradeCancelLastVersionKey = upgradeVersionKey(updateAppBean?.newVersion, updateAppBean?.apkFileUrl)
                    AppKVConfig.appUpgradeCancelLastTime = TimeUtil.getCurrentTimestamp()
                }
                .handleException { e ->
                    e?.printStackTrace()
                    LogUtil.e(TAG, "AppUpgradeHelper checkAppUpgrade ExceptionHandler: " + e?.message)
                    SentryLogManager.log(LogType.INFO, "app_upgrade_error", e.message ?: "")
                }
                .build()
                .checkNewApp(object :
                UpdateCallback() {
                /**
                 * 解析json,自定义协议
                 *
                 * @param json 服务器返回的json
                 * @return UpdateAppBean
                 */
                override fun parseJson(json: String?): UpdateAppBean {
                    LogUtil.d(TAG, "AppUpgradeHelper checkAppUpgrade parseJson: $json")

                    //自定义的json解析
                    val resultBean =
                        JSONUtil.fromJson(json, AppUpgradeResponse::class.java)!!
                    // The upgrade type sets the starting value: optional and forced upgrades are
                    // candidates, and the checks below can then change it.
                    val needUpdate = resultBean.upgradeType == OPTIONAL_UPGRADE || resultBean.upgradeType == FORCED_UPGRADE
                    var isNeedUpdate = needUpdate;
                    // A silent update becomes visible only on a foreground check, and only when it
                    // has a download URL.
                    if (resultBean.upgradeType == SILENT_UPDATE && !TextUtils.isEmpty(resultBean.url) && !isBack) {
                        isNeedUpdate = true
                    }
                    // Only an optional upgrade during a background check is held back by a stored
                    // dismissal; a forced one still shows.
                    if (isBack && resultBean.upgradeType == OPTIONAL_UPGRADE) {
                        val key = AppKVConfig.appUpgradeCancelLastVersionKey
                        val lastTime = AppKVConfig.appUpgradeCancelLastTime
                        LogUtil.d(TAG, "AppUpgradeHelper checkAppUpgrade lastTime: ${TimeUtil.formatTimestamp(lastTime,"yyyy-MM-dd HH:mm:ss")}")
                        val currentVersionKey = upgradeVersionKey(resultBean.version, resultBean.url)
                        // The update is suppressed when the stored key matches this exact version
                        // and URL and TimeUtil.isOneDayApart returns true for the stored time and
                        // now.
                        if(key == currentVersionKey && TimeUtil.isOneDayApart(lastTime,TimeUtil.getCurrentTimestamp())){  //如果用户之前取消了某一个版本的升级
                            isNeedUpdate = false
                        }
                    }
                    // These two checks run last, so they override every earlier decision, forced
                    // upgrades included: a missing URL, or a server version not above the
                    // installed one, means no update.
                    if (TextUtils.isEmpty(resultBean.url)) {
                        isNeedUpdate = false
                    }
                    val currentVersionName = AppInfoHelper.getAppVersionName()
                    if (!isNewerVersion(resultBean.version, currentVersionName)) {
                        isNeedUpdate = false
                    }
                    LogUtil.d(TAG, "AppUpgradeHelper checkAppUpgrade isNeedUpdate: $isNeedUpdate")
                    //这里是获取解析后，返回的UpDateAppBean
                    val updateAppBean = UpdateAppBean()
                    // Forced upgrades are marked as a constraint, even when the checks above
                    // turned the update flag off.
                    updateAppBean.setUpdate(isNeedUpdate) //是否有新版本升级
                        .setConstraint(resultBean.upgradeType == FORCED_UPGRADE) //是否是强制更新
                        .setApkFileUrl(resultBean.url) //新版本的包地址
                        .setUpdateLog(resultBean.desc) //'\n'  新一行 用来描述新版本更新的概要
                        .newVersion = resultBean.version //新版本号
                    return updateAppBean
                }

                /**
                 * 开始请求
                 */
                override fun onBefore() {
                    // Background checks skip the loading indicator, and onAfter mirrors this so
                    // that dismiss is only called after showLoading ran.
                    if (isBack) {
                        return
                    }
                    LoadingHelper.showLoading("加载中...")
                }

                /**
                 * 网络请求之后
                 */
                override fun onAfter() {
                    if (isBack) {
                        return
                    }
                    LoadingHelper.dismiss()
                }

                // Only a foreground check shows the manager's no-update message, as a long toast.
                override fun noNewApp(error: String?) {
                    if (isBack) {
                        return
                    }
                    ToastHelper.showLongToast(error)
                }
            })
    }

    /**
     * Trims both values and joins them with '|', treating null as empty; for example (" 1.2.0",
     * null) gives "1.2.0|".
     */
    internal fun upgradeVersionKey(version: String?, url: String?): String {
        return "${version.orEmpty().trim()}|${url.orEmpty().trim()}"
    }

    /**
     * Compares the versions part by part as integers; for example "v1.10.0-beta" against "1.9"
     * gives [1,10,0] against [1,9], and 10 > 9 returns true. If either value yields no numeric
     * parts, the result is false.
     */
    internal fun isNewerVersion(serverVersion: String?, currentVersion: String?): Boolean {
        val serverParts = versionParts(serverVersion)
        val currentParts = versionParts(currentVersion)
        if (serverParts.isEmpty() || currentParts.isEmpty()) {
            return false
        }

        val maxSize = maxOf(serverParts.size, currentParts.size)
        // Missing trailing parts count as 0, so "1.2" and "1.2.0" compare equal and the method
        // returns false.
        for (index in 0 until maxSize) {
            val server = serverParts.getOrElse(index) { 0 }
            val current = currentParts.getOrElse(index) { 0 }
            if (server != current) {
                return server > current
            }
        }
        return false
    }

    /**
     * Removes a leading "v" and anything from the first '-' on, then keeps only the dot-separated
     * parts that parse as integers. Non-numeric parts are dropped and later parts move up; null
     * gives an empty list.
     */
    private fun versionParts(value: String?): List<Int> {
        return value
            ?.trim()
            ?.removePrefix("v")
            ?.substringBefore('-')
            ?.split('.')
            ?.mapNotNull { it.toIntOrNull() }
            .orEmpty()
    }
}
