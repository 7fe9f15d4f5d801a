/*
 * Placeholder text content, tagged as type -1, for messages whose type is not recognised. fromType
 * puts the numeric type into the displayed text.
 */
package cc.branelin.chat.client.data

@ContentTag(type = -1)
class UnKnowContent(
    content: String
) :  BaseTextContent(content){

    companion object {
        fun fromType(type: Int) = UnKnowContent("未知消息类型(type=$type)")
    }
}
