/*
 * Holds content to forward, either one message as a type code plus serialized content or a bundle
 * of TranspondItem, and passes it between components as a Parcelable. allItems turns both shapes
 * into one list, contentDesc gives summary text, and messageContent parses the single content.
 * writeToParcel writes the type, content, item count and then each item, and CREATOR reads them
 * back in that order.
 */
package cc.branelin.chat.uikit.contact.transpond.bean

import android.os.Parcel
import android.os.Parcelable

import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.ext.getMessageContentDesc

data class TranspondContent(
    val contentType: Int,
    val content: String,
    val items: List<TranspondItem> = emptyList()
) : BaseData(),Parcelable {

    /**
     * With no items, the single message becomes one entry: contentType 1 and content "x" give
     * [TranspondItem(1, "x")].
     */
    fun allItems(): List<TranspondItem> {
        return items.ifEmpty {
            listOf(TranspondItem(contentType, content))
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(contentType)
        parcel.writeString(content)
        parcel.writeInt(items.size)
        // Items are written inline with no separator, so the reader must read exactly the count
        // written just before them.
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    val contentDesc :String
    get() {
        // A bundle is only counted, so 3 items give "共3条消息". Only single content is parsed.
        if(items.isNotEmpty()){
            return "共${items.size}条消息"
        }
        val type = MessageContentType.fromType(contentType)
        return getMessageContentDesc(type,MessageContent.fromJson(type,content))
    }

    /**
     * Parses only the outer content and ignores items.
     */
    val messageContent:MessageContent
    get() {
        val type = MessageContentType.fromType(contentType)
        return MessageContent.fromJson(type,content)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android uses to rebuild
     * the object.
     */
    companion object CREATOR : Parcelable.Creator<TranspondContent> {
        override fun createFromParcel(parcel: Parcel): TranspondContent {
            val contentType = parcel.readInt()
            val content = parcel.readString()
            val size = parcel.readInt()
            val list = mutableListOf<TranspondItem>()
            repeat(size) {
                list.add(TranspondItem.CREATOR.createFromParcel(parcel))
            }
            return TranspondContent(contentType, content, list)
        }

        override fun newArray(size: Int): Array<TranspondContent?> {
            return arrayOfNulls(size)
        }
    }
}
