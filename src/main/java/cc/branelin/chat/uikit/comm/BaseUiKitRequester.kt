/*
 * Base requester that gives UiKit requesters access to the shared ChatClientManager singleton
 * object.
 */
package cc.branelin.chat.uikit.comm

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.IClientManager
import com.branelin.base.architecture.domain.request.BaseRequester

open class BaseUiKitRequester: BaseRequester() {


    fun getClientManager():IClientManager{
        return ChatClientManager
    }
}
