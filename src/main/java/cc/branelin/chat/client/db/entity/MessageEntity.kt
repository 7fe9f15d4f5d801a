package cc.branelin.chat.client.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, the default id 0 means unset, so Room assigns a new id on insert; atUserIds
 * needs a registered type converter.
 */
@Entity(tableName = "message")
data class MessageEntity (
    // 主键ID
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    // 服务器端消息ID
    val serverMsgSId: Long,
    // 消息发送人Id
    val sendId: Long,
    // 消息接收人ID
    val recvId: Long?,
    // 消息所属群ID
    val groupId: Long?,
    // 消息发送人列表显示的昵称
    var sendNickName: String?,
    // 消息发送人列表显示的头像
    var sendHeadImage: String?,
    // 消息内容
    var content: String?,
    // 消息类型
    var contentType: Int,
    // 消息来源
    var type: Int,
    // 发送状态
    var status: Int,
    // 发送时间
    var sendTime: Long,
    // 是否显示
    var isShow: Boolean,
    // @用户
    var atUserIds: List<Long>?,
)
