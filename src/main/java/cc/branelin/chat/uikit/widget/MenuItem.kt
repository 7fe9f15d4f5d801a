package cc.branelin.chat.uikit.widget

import android.view.View

import androidx.annotation.DrawableRes

/**
 * Description：Home 自定义弹出菜单项，指定菜单点击的监听
 */
data class MenuItem(
    @DrawableRes val icon: Int,     // 图标资源
    val name: String,               // 菜单项名称
    val onClickListener: View.OnClickListener // 点击事件
)
