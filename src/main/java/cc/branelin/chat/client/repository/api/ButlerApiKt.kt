/*
 * Turns a butler account into a UserBean and unwraps butler responses, throwing when a call fails.
 */
@file:JvmName("ButlerApiKt")

package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.response.ApiResponse

/**
 * toLong() throws on a non-numeric userId; the avatar is fixed and all four flags are false.
 */
fun ButlerAccount.toUserBean(): UserBean = UserBean(
    userId.toLong(),
    null,
    name,
    null,
    null,
    null,
    "https://api.example/assets/ai-butler-avatar.png",
    null,
    inviterCode,
    null,
    false,
    false,
    false,
    false,
    null,
    null,
)

// Data only counts when the response code is 0
fun <T> ApiResponse<T>.butlerData(): T = data?.takeIf { code == 0 }
    ?: throw IllegalStateException(msg ?: "请求失败，请重试")

/**
 * Java-facing form that delegates to the extension.
 */
@JvmName("butlerDataOf")
fun <T> butlerData(response: ApiResponse<T>): T = response.butlerData()
