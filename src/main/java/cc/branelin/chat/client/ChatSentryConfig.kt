/*
 * String keys tagging log entries from chat client and message handling, so logs can be grouped by
 * their source.
 */
package cc.branelin.chat.client

// Chat 消息处理相关日志 key
const val LOG_KEY_CHAT_CLIENT_HANDLER = "chat_client_handler"
const val LOG_KEY_CHAT_MESSAGE_HANDLER = "chat_message_handler"
const val LOG_KEY_CHAT_MESSAGE_HANDLER_SAFE = "chat_message_handler_safe"
const val LOG_KEY_CHAT_MESSAGE_PARSING_ERROR = "chat_message_parsing_error"
const val LOG_KEY_CHAT_MESSAGE_COMMAND_UNKNOWN = "unknown_command"
