/*
 * Kinds of action row in a group member list: add or remove.
 */
package cc.branelin.chat.uikit.comm.group

enum class GroupMemberOptType { ADD, REMOVE }
