package cc.branelin.chat.uikit.comm.search

import com.branelin.base.architecture.ui.page.StateHolder

/**
 * 搜索状态
 */
class SearchState : StateHolder()
