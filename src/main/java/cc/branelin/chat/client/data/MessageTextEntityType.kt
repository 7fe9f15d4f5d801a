/*
 * Lists each kind of span that MessageTextEntityDetector can report.
 */
package cc.branelin.chat.client.data

enum class MessageTextEntityType {
    PHONE,
    EMAIL,
    URL,
    VERIFICATION_CODE,
    INTERNAL_LINK
}
