/*
 * Pairs a group member with its sort key, index letter and header-visibility flag.
 */
package cc.branelin.chat.uikit.comm.group

import cc.branelin.chat.client.data.bean.GroupMemberBean

data class UiGroupMemberBean constructor(val reality: GroupMemberBean,val sortName:String,var category:String="", var showCategory:Boolean=false)
