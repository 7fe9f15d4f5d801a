/*
 * Callbacks marking the start, completion or failure of data synchronization.
 */
package cc.branelin.chat.client

interface ClientDataLoadListener {
    //开始同步数据
    fun onLoading()

    //全部数据同步完毕
    fun onLoadCompleted()

    //同步数据失败
    fun onLoadFailed(msg: String)
}
