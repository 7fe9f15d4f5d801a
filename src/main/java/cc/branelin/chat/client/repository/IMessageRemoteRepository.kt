package cc.branelin.chat.client.repository

import cc.branelin.chat.client.repository.request.SendGroupMessageRequest
import cc.branelin.chat.client.repository.request.SendPrivateMessageRequest
import cc.branelin.chat.client.repository.response.MessageReceipt
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse

/**
 * Server message calls, each wrapped in ApiResult. The two sendMessage overloads share a name, so
 * the request type picks private or group sending at compile time. Offline pulls start from
 * lastNewMessageId and return their data as a raw String, so callers must parse it themselves.
 */
interface IMessageRemoteRepository {

    /**
     * 发送私聊消息。
     *
     * @param requestData 发送私聊消息的请求数据
     *
     * @return 包含 SendPrivateMessageResponse 的 ApiResult 对象
     */
    suspend fun sendMessage(requestData: SendPrivateMessageRequest): ApiResult<SendPrivateMessageResponse>

    /**
     * 发送群聊消息。
     *
     * @param requestData 发送群聊消息的请求数据
     *
     * @return 包含 SendGroupMessageResponse 的 ApiResult 对象
     */
    suspend fun sendMessage(requestData: SendGroupMessageRequest): ApiResult<SendGroupMessageResponse>

    /**
     * 消息已达和已读回执。
     */
    suspend fun receipt(kind: String, requestId: String): ApiResult<MessageReceipt>

    /**
     * 撤回私聊消息。
     *
     * @param msgId 需要撤回的消息ID
     *
     * @return 包含字符串的 ApiResult 对象
     */
    suspend fun recallPrivateMessage(msgId: Long): ApiResult<String>

    /**
     * 撤回群聊消息。
     *
     * @param msgId 需要撤回的群聊消息ID
     *
     * @return 包含字符串的 ApiResult 对象
     */
    suspend fun recallGroupMessage(msgId: Long): ApiResult<String>


    /**
     * 拉取私聊离线消息。
     *
     * @param lastNewMessageId 上一条处理的消息ID，用于从指定位置拉取离线消息
     *
     * @return 包含离线消息数据的 ApiResult 对象
     */
    suspend fun pullPrivateOfflineMessage(lastNewMessageId: Long): ApiResult<String>


    /**
     * 拉取群聊离线消息。
     *
     * @param lastNewMessageId 上一条处理的消息ID，用于从指定位置拉取离线消息
     *
     * @return 包含离线消息数据的 ApiResult 对象
     */
    suspend fun pullGroupOfflineMessage(lastNewMessageId: Long): ApiResult<String>
}
