package cc.branelin.chat.client.repository

/**
 * Sends the device's push token to the server; channel names the token type.
 */
interface IPushRemoteRepository {

    /**
     * 设置推送Token
     *
     * @param channel 推送Token的类型
     * @param deviceToken 推送Token
     */
    suspend fun setPushToken(channel: String, deviceToken: String): ApiResult<String>

}
