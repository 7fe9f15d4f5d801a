/*
 * Names the bridge calls that cross between page script and the native app. Names above the
 * divider are handlers the page invokes on the app; names below it are script handlers the app
 * invokes on the page. Only the string values travel across the bridge. Renaming a constant is a
 * local change, but changing a value changes the name the other side must use.
 */
package com.branelin.web.handlers

/**
 * Because these are const vals in an object, every use is inlined at compile time. A changed value
 * reaches other modules only after they are recompiled.
 */
object HandlerName {

    /**
     * 执行App登录逻辑，登录成功后，返回给Web端:
     * {
     *      code:0 登录失败；1= 登录成功
     *      data: 返回给WEB的数据
     * }
     */
    const val HANDLER_NAME_LOGIN = "login"

    /** App执行登出逻辑，登出成功后，返回给Web端:
     * {
     *      code:0 登出失败；1= 登出成功
     *      data: 返回给WEB的数据
     * }
     */
    const val HANDLER_NAME_LOGOUT = "logout"

    /**
     * 更新 App 用户 信息
     */
    const val HANDLER_NAME_UPDATE_USER_INFO = "updateUserInfo"
    const val HANDLER_NAME_APP_LAUNCHER = "appLauncher"

    /**
     * 打开移动应用,根据参数跳转APP对应页面.
     */
    const val HANDLER_NAME_DO_MOGU_APP = "doMoguApp"

    // 关闭网页
    const val HANDLER_NAME_CLOSE_PAGE = "close_page"

    /**
     * Matching is by exact string. The neighbouring close_page value is snake_case while most
     * others are camelCase, so the style cannot be made uniform without changing the page side as
     * well.
     */
    const val HANDLER_NAME_DO_TASK = "doTask"

// 打开新的WEB内嵌页面

    const val HANDLER_NAME_OPEN_NEW_WEB = "openNewWeb"

    /**
     * 体验好游戏列表
     */
    const val HANDLER_NAME_DO_GAME = "doGame"

    /**
     * 检测更新
     */
    const val HANDLER_NAME_APP_CHECK_UPDATE = "checkUpdate"

    /**
     * 绑定手机号
     */
    const val HANDLER_NAME_Bind_PHONE = "bindPhone"

    /**
     * 提现。
     */
    const val HANDLER_NAME_CASH_AUTH = "cashAuth"

    /**
     * Like each key without a doc comment, this fixes only the name. What the page gets back
     * depends wholly on the handler registered under it.
     */
    const val HANDLER_NAME_GET_TOKEN = "getToken"

    /**
     * 返回上一页
     */
    const val HANDLER_NAME_GO_BACK = "goBack"

    /**
     * WEB端调用Native toast
     */

    const val HANDLER_NAME_TOAST = "toast"

    /**
     * 使用第三方浏览器打开页面
     */
    const val HANDLER_NAME_OPEN_BROWSER = "openBrowser"

    /**
     * 获取当前位置信息
     */
    const val HANDLER_NAME_GET_LOCATION = "getLocation"

    const val HANDLER_NAME_ON_SHARE = "onShare"

    /***
     * 分享到微信好友
     */
    const val HANDLER_NAME_ON_SHARE_WECHAT_FRIEND = "onShareWeChatFriend"

    /**
     * 获取App信息
     */
    const val HANDLER_NAME_GET_APP_INFO = "getAppInfo"

    /**
     * 复制内容到系统剪切板
     */

    const val HANDLER_NAME_CLIPBOARD_WRITE = "clipboardWrite"
    /**
     * 读取系统剪贴板内容
     */
    const val HANDLER_NAME_CLIPBOARD_READ = "clipboardRead"

    /**
     * 获取系统字体大小
     */
    const val HANDLER_NAME_GET_SYSTEM_FONT_SCALE = "getSystemFontScale"

    /**
     * 获取导航栏高度
     */
    const val HANDLER_NAME_GET_NAV_BAR_HEIGHT = "getNavBarHeight"

    /**
     * 跳转到指定的客服/单聊
     */
    const val HANDLER_NAME_OPEN_CHAT_CONVERSATION = "openChatConversation"

    /**
     * 选择图片。
     */
    const val HANDLER_NAME_CHOOSE_IMAGE = "chooseImage"

    /** 打开微信公众号 */
    const val HANDLER_NAME_OPEN_WECHAT_MP = "openWeChatMP"

    /** 打开微信公众号静默阅读 */
    const val HANDLER_NAME_OPEN_WECHAT_MP_READER = "openWeChatMPReader"

    /**
     * The value "minorMode" must match the page's spelling and case character for character. Being
     * undocumented here does not make it safe to rename.
     */
    const val HANDLER_NAME_MINOR_MODE = "minorMode"

    /**
     * 打开文件.
     */
    const val HANDLER_NAME_OPEN_FILE = "openFile"

    /**
     * 下载文件.
     */
    const val HANDLER_NAME_DOWNLOAD_FILE = "downloadFile"

    /**
     * 保存图片.
     */
    const val HANDLER_NAME_SAVE_IMAGE = "saveImage"

    /**
     * 设置状态栏文字颜色.
     */
    const val HANDLER_NAME_SET_STATUS_BAR_THEME = "setStatusBarTheme"

    /**
     * 获取看广告任务下次的时间.
     */
    const val HANDLER_NAME_GET_WATCH_RV_NEXT_TIME = "getWatchRVNextTime"

    /**
     * 观看广告.
     */
    const val HANDLER_NAME_WATCH_LIMIT_ADS = "watchLimitAds"

    /**
     * 观看激励广告.
     */
    const val HANDLER_NAME_WATCH_LIMIT_GROMORE_ADS = "watchLimitGromoreAds"

    /**
     * 订单支付.
     */
    const val HANDLER_NAME_APP_PAY_ORDER = "appPayOrder"

    /**
     * 我的二维码
     */
    const val HANDLER_NAME_MY_QRCODE = "myQrCode"

    /**
     * 消息转发
     */
    const val HANDLER_NAME_MESSAGE_TRANSPOND = "messageTranspond"




    //=================================调用JS方法的HandlerName=====================================================================================

    /**
     * APP调用JS方法：APP唤起事件回调：用于APP切换到前台。
     */
    const val CALL_HANDLER_NAME_ON_APP_RETURNED = "onAppReturned"

    /**
     * APP调用JS方法：页面Resume事件回调
     */
    const val CALL_HANDLER_NAME_ON_WEB_RESUME = "onWebResume"

    /**
     * APP调用JS方法：点击返回键回调事件
     */
    const val CALL_HANDLER_NAME_ON_BACK_PRESSED = "onBackPressed"


    /**
     * 验证码校验回调。
     */
    const val CALL_HANDLER_NAME_COMM_CAPTCHA_CHECK = "comm_captcha_check"
}
