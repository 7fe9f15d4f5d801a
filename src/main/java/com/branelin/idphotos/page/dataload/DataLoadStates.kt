/*
 * Observable page state bound to the loading layout; the initial text matches the LOADING branch,
 * so the screen reads correctly before any result arrives.
 */
package com.branelin.idphotos.page.dataload

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

/**
 * 页面数据存储
 */
class DataLoadStates :StateHolder() {
    val hitContent: State<String> = State("正在连接消息")
    val detailContent: State<String> = State("正在同步会话与联系人")
    val isLoading: State<Boolean> = State(true)
}
