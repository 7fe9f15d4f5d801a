/*
 * Minimal sender identity, made Parcelable through @Parcelize so it can travel in Android bundles.
 */
package cc.branelin.chat.client.data.bean

import android.os.Parcelable

import cc.branelin.chat.client.BaseData
import kotlinx.parcelize.Parcelize

@Parcelize
data class MsgSenderBean(
    val userId: Long,
    val nickName: String?,
    val headImage: String?,
) : BaseData(), Parcelable
