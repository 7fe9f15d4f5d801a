/*
 * Pairs a push channel with its device token.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.IData

data class PushTokenRequest(val channel: String, val deviceToken: String) : IData
