package cc.branelin.chat.input

import androidx.annotation.DrawableRes

/** One cell of the more menu: its type and icon. */
data class MoreMenuTab(val type: MoreMenuType, @DrawableRes val icon: Int)
