/*
 * Lets callers wrap a bean as a UiConversation; Java sees it in UiConversationKt.
 */
@file:JvmName("UiConversationKt")

package cc.branelin.chat.uikit.converations.model

import cc.branelin.chat.client.data.bean.ConversationBean

fun ConversationBean.toUiConversation():UiConversation{
    return UiConversation(this)
}
