/*
 * Reports a fixed failure message for a missing or inaccessible group to the optional callback.
 */
package com.branelin.idphotos.page

import com.branelin.base.config.CommCallback

class GroupMissingLambda(private val callback: CommCallback?) {
    suspend operator fun invoke() {
        callback?.onFail("群聊不存在或已无权访问")
    }
}
