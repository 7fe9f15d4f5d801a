/*
 * Initializes the client core first, then either reports loading complete at once or reloads
 * groups and friends, depending on dataReset.
 */
package cc.branelin.chat.client

import android.content.Context

/**
 * @param dataLoadListener 数据加载回调 如果配置不重置数据 直接回调加载完成
 */
internal suspend fun ChatClientManager.initBlock(
    context: Context,
    clientConfig: ClientConfig,
    dataLoadListener: ClientDataLoadListener? = null
) {
    ChatClientManager.initCore(context, clientConfig.user, clientConfig.imWSS)
    // When dataReset is false, loadData never runs.
    if (!clientConfig.dataReset) {
        dataLoadListener?.onLoadCompleted()
    } else {
        ChatClientManager.loadData(dataLoadListener)
    }
}
