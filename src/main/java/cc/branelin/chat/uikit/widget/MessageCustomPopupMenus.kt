/*
 * Popup attached to a view that inflates one row per menu item into its container, showing each
 * item's icon and name. Clicking a row runs that item's listener and then dismisses the popup.
 * Items may be set before or after the popup is created, because both setMenuItems and onCreate
 * rebuild the rows.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.branelin.chat.uikit.R

import com.lxj.xpopup.core.AttachPopupView

class MessageCustomPopupMenus(context: Context) : AttachPopupView(context) {

    private var menuItems: List<MessageMenuItem> = emptyList()

    fun setMenuItems(items: List<MessageMenuItem>) {
        this.menuItems = items
        createMenu()
    }

    override fun getImplLayoutId(): Int = R.layout.message_attach_popup_view

    override fun onCreate() {
        super.onCreate()
        createMenu()
    }

    private fun createMenu() {
        // If the container is not found yet, nothing is built, and onCreate calls this again
        // later.
        val container = findViewById<LinearLayout>(R.id.messageAttachPopupContainer) ?: return
        // Cleared first so that repeated calls do not add duplicate rows.
        container.removeAllViews()

        // 创建菜单项
        menuItems.forEach { item ->
            val menuItem = LayoutInflater.from(context).inflate(R.layout.message_popup_menu_item, null)

            val iconView = menuItem.findViewById<ImageView>(R.id.icon)
            val textView = menuItem.findViewById<TextView>(R.id.name)

            iconView.setImageResource(item.icon)
            textView.text = item.name

            // 设置点击事件
            menuItem.setOnClickListener {
                item.onClickListener.onClick(it)
                dismiss()
            }

            container.addView(menuItem)
        }
    }
}
