package cc.branelin.chat.input

/** What the chat input shows below the edit line: the keyboard, the hold-to-talk button, emoji or the more menu. */
enum class InputModel { TEXT, VOICE, EMOJI, MORE }
