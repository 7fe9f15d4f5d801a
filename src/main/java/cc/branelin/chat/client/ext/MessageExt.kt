/*
 * Converts chat messages between four forms: the stored MessageEntity, the received
 * PrivateMessageData and GroupMessageData, the outgoing send requests, and the display
 * MessageBean. Received data becomes an entity through toMessageEntity. An entity becomes a bean
 * through toMessageBean, which decodes the stored JSON with parseMessageContent using the numeric
 * content type. An entity becomes a send request through the toSend*Request functions, which
 * reshape the content with serverMessageContent and derive a repeatable request id. The typed
 * getters decode one content type and throw on a mismatch; the update and create helpers either
 * change an entity in place or build a changed copy.
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.BaseTextContent
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.ContactCardContent
import cc.branelin.chat.client.data.CouponContent
import cc.branelin.chat.client.data.DissolveGroupContent
import cc.branelin.chat.client.data.DynamicPostContent
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.InviteGroupContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.LanFileSignalContent
import cc.branelin.chat.client.data.LightweightMarkdown
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.ModifyGroupNameContent
import cc.branelin.chat.client.data.ModifyGroupNoticeContent
import cc.branelin.chat.client.data.ModifyGroupRemarkNickNameContent
import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.client.data.QuitGroupContent
import cc.branelin.chat.client.data.RecallContent
import cc.branelin.chat.client.data.RtcSignalContent
import cc.branelin.chat.client.data.ServiceNoticeContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.UnKnowContent
import cc.branelin.chat.client.data.VideoCallHistoryContent
import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.client.data.VoiceCallHistoryContent
import cc.branelin.chat.client.data.isRtcSignal
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.data.MessageWithSenderInfo
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.repository.request.SendGroupMessageRequest
import cc.branelin.chat.client.repository.request.SendPrivateMessageRequest
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * Picks the parser from the numeric content type code. A null content becomes an empty string, so
 * every fromJson call gets a non-null string. Any code not listed falls through to
 * UnKnowContent.fromType, which keeps the raw code. For example, a code equal to RTC_ACCEPT.code
 * lands in the RtcSignalContent branch.
 */
private fun parseMessageContent(contentType: Int, content: String?): MessageContent {
    val content = content ?: ""
    return when {
        contentType == MessageContentType.TEXT.code -> TextContent.fromJson(content)
        contentType == MessageContentType.TIP_TEXT.code -> TipTextContent.fromJson(content)
        contentType == MessageContentType.FILE.code -> FileContent.fromJson(content)
        contentType == MessageContentType.IMAGE.code -> ImageContent.fromJson(content)
        contentType == MessageContentType.AUDIO.code -> AudioContent.fromJson(content)
        contentType == MessageContentType.VIDEO.code -> VideoContent.fromJson(content)
        contentType == MessageContentType.COUPON.code -> CouponContent.fromJson(content)
        contentType == MessageContentType.SERVICE_NOTICE.code -> ServiceNoticeContent.fromJson(
            content
        )
        contentType == MessageContentType.DYNAMIC_POST.code -> DynamicPostContent.fromJson(content)
        contentType == MessageContentType.PRODUCT.code -> ProductContent.fromJson(content)
        contentType == MessageContentType.CONTACT_CARD.code -> ContactCardContent.fromJson(content)
        contentType == MessageContentType.RECALL.code -> RecallContent.fromJson(content)
        contentType == MessageContentType.MODIFY_GROUP_REMARK_NICK_NAME.code -> ModifyGroupRemarkNickNameContent.fromJson(
            content
        )
        contentType == MessageContentType.MODIFY_GROUP_NAME.code -> ModifyGroupNameContent.fromJson(
            content
        )
        contentType == MessageContentType.MODIFY_GROUP_NOTICE.code -> ModifyGroupNoticeContent.fromJson(
            content
        )
        contentType == MessageContentType.INVITE_GROUP.code -> InviteGroupContent.fromJson(content)
        contentType == MessageContentType.QUIT_GROUP.code -> QuitGroupContent.fromJson(content)
        contentType == MessageContentType.KICK_GROUP.code -> KickGroupContent.fromJson(content)
        contentType == MessageContentType.DISSOLVE_GROUP.code -> DissolveGroupContent.fromJson(
            content
        )

        // Voice and video call history codes get their own content classes, separate from the live
        // RTC signal codes below.
        contentType == MessageContentType.ACT_RT_VOICE.code -> VoiceCallHistoryContent.fromJson(
            content
        )

        contentType == MessageContentType.ACT_RT_VIDEO.code -> VideoCallHistoryContent.fromJson(
            content
        )

        // Eight different RTC signal codes all decode into the same RtcSignalContent class, so the
        // original code has to be kept on the message to tell them apart.
        contentType == MessageContentType.RTC_CALL_VOICE.code ||
            contentType == MessageContentType.RTC_CALL_VIDEO.code ||
            contentType == MessageContentType.RTC_ACCEPT.code ||
            contentType == MessageContentType.RTC_REJECT.code ||
            contentType == MessageContentType.RTC_CANCEL.code ||
            contentType == MessageContentType.RTC_FAILED.code ||
            contentType == MessageContentType.RTC_HANDUP.code ||
            contentType == MessageContentType.RTC_CANDIDATE.code -> RtcSignalContent.fromJson(
            content
        )

        // The eight LAN file transfer signal codes likewise all share LanFileSignalContent.
        contentType == MessageContentType.FILE_TRANSFER_OFFER.code ||
            contentType == MessageContentType.FILE_TRANSFER_ANSWER.code ||
            contentType == MessageContentType.FILE_TRANSFER_CANDIDATE.code ||
            contentType == MessageContentType.FILE_TRANSFER_ACCEPT.code ||
            contentType == MessageContentType.FILE_TRANSFER_REJECT.code ||
            contentType == MessageContentType.FILE_TRANSFER_CANCEL.code ||
            contentType == MessageContentType.FILE_TRANSFER_COMPLETE.code ||
            contentType == MessageContentType.FILE_TRANSFER_FAILED.code -> LanFileSignalContent.fromJson(
            content
        )

        else -> UnKnowContent.fromType(contentType)
    }
}

/**
 * Builds a one-line summary of a message. The when takes the first branch that matches, so the
 * checks on the concrete content class run before the checks on contentType. Content that matches
 * no class branch and is not an RTC signal is shown as the type's description in square brackets.
 */
fun getMessageContentDesc(
    contentType: MessageContentType,
    content: MessageContent
): String {
    return when {
        // Joins the fixed call label and the call content with a space and drops blank parts. An
        // empty content gives just the label; content "05:12" gives the label, a space and
        // "05:12".
        content is VoiceCallHistoryContent -> listOf("语音通话", content.content)
            .filter { it.isNotBlank() }.joinToString(" ")
        content is VideoCallHistoryContent -> listOf("视频通话", content.content)
            .filter { it.isNotBlank() }.joinToString(" ")
        content is TextContent -> {
            // Markdown is stripped to plain text when the content is flagged as markdown, or when
            // LightweightMarkdown.shouldRender decides the raw text needs rendering. Otherwise the
            // text is returned unchanged.
            if (content.isMarkdown() || LightweightMarkdown.shouldRender(content.content)) {
                LightweightMarkdown.plainText(content.content)
            } else {
                content.content
            }
        }
        // Because the TextContent branch comes first, text content gets the markdown handling; any
        // other BaseTextContent returns its text as it is.
        content is BaseTextContent -> {
            content.content
        }
        content is ContactCardContent -> {
            "[个人名片] ${content.displayName}"
        }
        // Only reached when no content-class branch matched. Call, hang-up, reject, cancel and
        // failure signals each get a fixed bracketed label. Any other RTC signal type, such as
        // RTC_ACCEPT or RTC_CANDIDATE, gets the generic in-call label.
        contentType.isRtcSignal() -> {
            when (contentType) {
                MessageContentType.RTC_CALL_VIDEO -> "[视频通话]"
                MessageContentType.RTC_CALL_VOICE -> "[语音通话]"
                MessageContentType.RTC_HANDUP -> "[通话结束]"
                MessageContentType.RTC_REJECT -> "[已拒绝]"
                MessageContentType.RTC_CANCEL -> "[已取消]"
                MessageContentType.RTC_FAILED -> "[呼叫失败]"
                else -> "[通话中]"
            }
        }
        else -> {
            "[${contentType.description}]"
        }
    }
}

/**
 * Stores a private message with no group or sender nickname and head image. Null content is stored
 * as an empty string, and a missing sendTime is replaced by the current time. The command type is
 * fixed to PRIVATE_MESSAGE.
 */
fun PrivateMessageData.toMessageEntity(
    status: MessageStatus,
    isShow: Boolean = true
) = MessageEntity(
    serverMsgSId = id,
    sendId = sendId,
    recvId = recvId,
    groupId = null,
    sendNickName = null,
    sendHeadImage = null,
    content = content?.toJson() ?: "",
    contentType = type.code,
    type = CommandType.PRIVATE_MESSAGE.code,
    status = status.code,
    sendTime = sendTime ?: System.currentTimeMillis(),
    isShow = isShow,
    atUserIds = null
)

/**
 * Unlike the private version, the content stays null when absent and sendTime is copied without a
 * fallback. The head image is stored as an empty string, and atUserIds are carried over for
 * mentions.
 */
fun GroupMessageData.toMessageEntity(
    messageStatus: MessageStatus,
    isShow: Boolean = true
) = MessageEntity(
    serverMsgSId = id,
    sendId = sendId,
    recvId = null,
    groupId = groupId,
    sendNickName = sendNickName,
    sendHeadImage = "",
    content = content?.toJson(),
    contentType = type.code,
    type = CommandType.GROUP_MESSAGE.code,
    status = messageStatus.code,
    sendTime = sendTime,
    isShow = isShow,
    atUserIds = atUserIds
)

/**
 * Requires an entity of the private command type that has a recvId; it throws otherwise.
 * cloudFileId is the first id in cloudFileIds, or null when the list is empty, while the full list
 * is also sent.
 */
fun MessageEntity.toSendPrivateMessageRequest(
    cloudFileIds: List<Long> = emptyList(),
): SendPrivateMessageRequest {
    if (this.type != CommandType.PRIVATE_MESSAGE.code) throw IllegalArgumentException("Message is not a PrivateMessageData")
    if (recvId == null) throw RuntimeException("消息的recvId is null, $this")
    // The stored content is reshaped before sending, for example reduced to bare text or given
    // empty media URLs when cloud files are attached.
    val serverContent = serverMessageContent(cloudFileIds)
    return SendPrivateMessageRequest(
        clientRequestId = stableClientRequestId(),
        recvId = recvId,
        type = contentType,
        content = serverContent,
        cloudFileId = cloudFileIds.firstOrNull(),
        cloudFileIds = cloudFileIds,
    )
}

/**
 * The group counterpart checks the command type first and then groupId, and throws
 * IllegalArgumentException on either failure. atUserIds are passed through unchanged.
 */
fun MessageEntity.toSendGroupMessageRequest(
    cloudFileIds: List<Long> = emptyList(),
): SendGroupMessageRequest {
    if (this.type != CommandType.GROUP_MESSAGE.code) throw IllegalArgumentException("Message is not a GroupeMessageData, $this")
    val serverContent = serverMessageContent(cloudFileIds)
    if (this.groupId == null) throw IllegalArgumentException("GroupeMessageData groupId is null, $this")
    return SendGroupMessageRequest(
        clientRequestId = stableClientRequestId(),
        groupId = groupId,
        type = contentType,
        content = serverContent,
        atUserIds = this.atUserIds,
        cloudFileId = cloudFileIds.firstOrNull(),
        cloudFileIds = cloudFileIds,
    )
}

/**
 * Builds a name-based, MD5-derived UUID from sendId, the local id and sendTime. The same entity
 * always yields the same id, so sending it again reuses the request id. For example, sendId 7, id
 * 42 and sendTime 1000 hash the string "android-chat:7:42:1000".
 */
fun MessageEntity.stableClientRequestId(): String {
    return UUID.nameUUIDFromBytes(
        "android-chat:$sendId:$id:${this.sendTime}".toByteArray(StandardCharsets.UTF_8),
    ).toString()
}

/**
 * Text messages are sent as bare text unless they carry a quote, a webhook or markdown; in those
 * cases the full JSON is sent. Text whose JSON fails to parse is sent raw. Other types go
 * unchanged unless cloud file ids are given; then image, video, audio and file content is rebuilt
 * with empty URLs.
 */
private fun MessageEntity.serverMessageContent(cloudFileIds: List<Long>): String {
    if (contentType == MessageContentType.TEXT.code) {
        // runCatching turns a parse exception into null, so malformed stored text falls back to
        // the raw content instead of failing the send.
        val text = runCatching { TextContent.fromJson(content ?: "") }.getOrNull()
        return when {
            text == null -> content ?: ""
            text.quote != null || text.webhook != null || text.isMarkdown() -> text.toJson()
            else -> text.content
        }
    }

    // With no cloud files, the stored JSON, including any URLs, is sent as it is.
    if (cloudFileIds.isEmpty()) {
        return content ?: ""
    }

    // With cloud files attached, the media fields are rebuilt from scratch. Only the audio
    // duration and the file name and size are kept from the stored content.
    return when (MessageContentType.fromType(contentType)) {
        MessageContentType.IMAGE -> ImageContent(originUrl = "", thumbUrl = null).toJson()
        MessageContentType.VIDEO -> VideoContent(videoUrl = "", thumbUrl = "").toJson()
        // The duration comes from the stored audio content and is 0 if that content cannot be
        // parsed.
        MessageContentType.AUDIO -> AudioContent(
            duration = runCatching { getAudioContent() }.getOrNull()?.duration ?: 0,
            url = "",
        ).toJson()
        MessageContentType.FILE -> {
            // If the stored file content cannot be parsed, the name defaults to an empty string
            // and the size to 0.
            val file = runCatching { getFileContent() }.getOrNull()
            FileContent(
                name = file?.name ?: "",
                size = file?.size ?: 0,
                url = "",
            ).toJson()
        }
        else -> content ?: ""
    }
}

/**
 * Works on the in-memory Message instead of the entity. Its request id hashes only sendId and id,
 * without sendTime, so it differs from stableClientRequestId for the same message. No cloud file
 * ids are passed here.
 */
fun Message<out MessageData>.toSendPrivateMessageRequest(): SendPrivateMessageRequest {
    if (data !is PrivateMessageData) throw IllegalArgumentException("Message is not a PrivateMessageData")
    return SendPrivateMessageRequest(
        clientRequestId = UUID.nameUUIDFromBytes("android-chat:${data.sendId}:${data.id}".toByteArray(StandardCharsets.UTF_8)).toString(),
        recvId = data.recvId,
        type = data.type.code,
        content = when (val content = data.content) {
            // Null content is sent as an empty string. Text follows the same bare-text-or-JSON
            // rule as serverMessageContent, and every other content type is sent as full JSON.
            null -> ""
            is TextContent -> if (content.quote != null || content.webhook != null || content.isMarkdown()) {
                content.toJson()
            } else {
                content.content
            }
            else -> content.toJson()
        }
    )
}

/**
 * Each typed getter resolves the type through MessageContentType.fromType and throws
 * IllegalArgumentException for any other type. Null content is parsed as an empty string.
 */
fun MessageEntity.getImageContent() =
    if (MessageContentType.IMAGE == MessageContentType.fromType(contentType)) ImageContent.fromJson(
        content ?: ""
    ) else throw IllegalArgumentException("message type is not IMAGE : ${this.contentType}")

fun MessageEntity.getVideoContent() =
    if (MessageContentType.VIDEO == MessageContentType.fromType(contentType)) VideoContent.fromJson(
        content ?: ""
    ) else throw IllegalArgumentException("message type is not VIDEO : ${this.contentType}")

fun MessageEntity.getAudioContent() =
    if (MessageContentType.AUDIO == MessageContentType.fromType(contentType)) AudioContent.fromJson(
        content ?: ""
    ) else throw IllegalArgumentException("message type is not AUDIO : ${this.contentType}")

/**
 * serverMessageContent calls this and getAudioContent inside runCatching, so a mismatch or a parse
 * failure there becomes a default value instead of an exception.
 */
fun MessageEntity.getFileContent() =
    if (MessageContentType.FILE == MessageContentType.fromType(contentType)) FileContent.fromJson(
        content ?: ""
    ) else throw IllegalArgumentException("message type is not FILE : ${this.contentType}")

fun MessageEntity.getCouponContent() =
    if (MessageContentType.COUPON == MessageContentType.fromType(contentType)) CouponContent.fromJson(
        content ?: ""
    ) else throw IllegalArgumentException("message type is not COUPON : ${this.contentType}")

fun MessageEntity.getServiceNoticeContent() =
    if (MessageContentType.SERVICE_NOTICE == MessageContentType.fromType(contentType)) ServiceNoticeContent.fromJson(
        content ?: ""
    ) else throw IllegalArgumentException("message type is not SERVICE_NOTICE : ${this.contentType}")

/**
 * Changes the entity in place and returns that same instance, so calls can be chained.
 */
fun MessageEntity.updateContent(content: MessageContent) = this.apply {
    this.content = content.toJson()
}

/**
 * Direction is SEND when ownerId equals sendId and RECEIVE otherwise. The sender's nickname and
 * head image prefer the joined sender info and fall back to the values stored on the message. For
 * example, a null senderName with a stored sendNickName "x" shows "x".
 */
fun MessageWithSenderInfo.toMessageBean(ownerId: Long): MessageBean<out MessageContent> {
    val messageContent = parseMessageContent(message.contentType, message.content)
    val messageDirection =
        if (ownerId == message.sendId) MessageDirection.SEND else MessageDirection.RECEIVE
    return MessageBean(
        id = message.id,
        sendId = message.sendId,
        recvId = message.recvId,
        groupId = message.groupId,
        sender = MsgSenderBean(
            message.sendId,
            nickName = senderName ?: message.sendNickName,
            headImage = senderHeadImage ?: message.sendHeadImage
        ),
        contentType = MessageContentType.fromType(message.contentType),
        type = CommandType.fromCode(message.type),
        status = MessageStatus.fromStatus(message.status),
        direction = messageDirection,
        sendTime = message.sendTime,
        atUserIds = message.atUserIds,
        content = messageContent
    )
}


/**
 * Same mapping as above, but the caller supplies the sender, and it may be null.
 */
fun MessageEntity.toMessageBean(
    ownerId: Long,
    sender: MsgSenderBean?
): MessageBean<out MessageContent> {
    val messageContent = parseMessageContent(contentType, content)
    val messageDirection = if (ownerId == sendId) MessageDirection.SEND else MessageDirection.RECEIVE
    return MessageBean(
        id = id,
        sendId = sendId,
        recvId = recvId,
        groupId = groupId,
        sender = sender,
        contentType = MessageContentType.fromType(contentType),
        type = CommandType.fromCode(type),
        status = MessageStatus.fromStatus(status),
        direction = messageDirection,
        sendTime = sendTime,
        atUserIds = this.atUserIds,
        content = messageContent
    )
}


/**
 * Unlike the three-argument update below, this changes the entity in place and returns it.
 */
fun MessageEntity.update(status: MessageStatus) = this.apply {
    this.status = status.code
}

/**
 * Builds a new entity with the server id, status and sendTime replaced. The local id and every
 * other field are copied, and the receiver is not modified.
 */
fun MessageEntity.update(sMsgSId: Long, status: MessageStatus, sendTime: Long) = MessageEntity(
    id = this.id,
    serverMsgSId = sMsgSId,
    sendId = this.sendId,
    recvId = this.recvId,
    groupId = this.groupId,
    sendNickName = this.sendNickName,
    sendHeadImage = this.sendHeadImage,
    content = this.content,
    contentType = this.contentType,
    type = this.type,
    status = status.code,
    sendTime = sendTime,
    isShow = this.isShow,
    atUserIds = this.atUserIds
)

/**
 * Copies every field but gives the copy a new local id.
 */
fun MessageEntity.create(id: Long) = MessageEntity(
    id = id,
    serverMsgSId = this.serverMsgSId,
    sendId = this.sendId,
    recvId = this.recvId,
    groupId = this.groupId,
    sendNickName = this.sendNickName,
    sendHeadImage = this.sendHeadImage,
    content = this.content,
    contentType = this.contentType,
    type = this.type,
    status = this.status,
    sendTime = this.sendTime,
    isShow = this.isShow,
    atUserIds = this.atUserIds
)

/**
 * Also replaces the status with a raw integer code that is passed in directly, not a
 * MessageStatus.
 */
fun MessageEntity.create(id: Long, status: Int) = MessageEntity(
    id = id,
    serverMsgSId = this.serverMsgSId,
    sendId = this.sendId,
    recvId = this.recvId,
    groupId = this.groupId,
    sendNickName = this.sendNickName,
    sendHeadImage = this.sendHeadImage,
    content = this.content,
    contentType = this.contentType,
    type = this.type,
    status = status,
    sendTime = this.sendTime,
    isShow = this.isShow,
    atUserIds = this.atUserIds
)
