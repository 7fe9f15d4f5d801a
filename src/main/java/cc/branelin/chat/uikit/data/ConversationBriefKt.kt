/*
 * Builds the parcelable brief from a client conversation bean by copying each field by name, with
 * no defaults or conversion; user and group keep the same references.
 */
@file:JvmName("ConversationBriefKt")

package cc.branelin.chat.uikit.data

import cc.branelin.chat.client.data.bean.ConversationBean

/**
 * Convert ConversationBean to ConversationBrief
 */
fun ConversationBean.toConversationBrief(): ConversationBrief {
    return ConversationBrief(
            id = this.id,
            name = this.name,
            headImage = this.headImage,
            headImageThumb = this.headImageThumb,
            user = this.user,
            group = this.group,
            isPinned = this.isPinned,
            isHidden = this.isHidden,
            conversationType = this.conversationType
    )
}
