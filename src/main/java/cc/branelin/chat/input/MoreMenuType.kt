package cc.branelin.chat.input

/** Entries of the chat input's more menu; the host decides what each one does. */
enum class MoreMenuType(val title: String) {
    Album("相册"),
    Camera("拍摄"),
    File("文件"),
    ContactCard("名片"),
    TipOff("投诉"),
}
