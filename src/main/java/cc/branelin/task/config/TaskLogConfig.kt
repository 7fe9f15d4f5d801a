/*
 * Event-key strings for logging, in two SDK groups of four keys each: show, close, do and error.
 * The ..._SHOE constants hold the show keys.
 */
package cc.branelin.task.config

const val LOG_KEY_XSSDK_TASK_SHOE: String = "xssdk_task_show"
const val LOG_KEY_XSSDK_TASK_CLOSE: String = "xssdk_task_close"
const val LOG_KEY_XSSDK_TASK_DO: String = "xssdk_task_do"
const val LOG_KEY_XSSDK_TASK_ERROR: String = "xssdk_task_error"

const val LOG_KEY_TJSDK_GAME_SHOE: String = "tjsdk_game_show"
const val LOG_KEY_TJSDK_GAME_CLOSE: String = "tjsdk_game_close"
const val LOG_KEY_TJSDK_GAME_DO: String = "tjsdk_game_do"
const val LOG_KEY_TJSDK_GAME_ERROR: String = "tjsdk_game_error"
