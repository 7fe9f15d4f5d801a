/*
 * Loads groups and friends concurrently in the caller's scope and suspends until both finish.
 */
package cc.branelin.chat.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 在CoroutineScope内部并发加载群组和好友数据
 */
internal suspend fun CoroutineScope.loadDataBlock(dataLoadListener: ClientDataLoadListener?) {
    // Each child runs with the caller's context plus the manager's exception handler.
    val job1 = async(coroutineContext + ChatClientManager.coroutineExceptionHandler) {
        ChatClientManager.loadGroups(dataLoadListener)
    }
    val job2 = async(coroutineContext + ChatClientManager.coroutineExceptionHandler) {
        ChatClientManager.loadFriends(dataLoadListener)
    }
    // job2 is already running, so awaiting job1 first does not serialize the loads.
    job1.await()
    job2.await()
}
