/*
 * Shows a popup attached to a conversation item, listing named actions; tapping a row runs that
 * item's click listener and then closes the popup. setMenuItems stores the list and rebuilds the
 * rows, and onCreate rebuilds them again from the stored list, so items can be supplied before or
 * after the popup content exists.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cc.branelin.chat.uikit.R
import com.lxj.xpopup.core.AttachPopupView

class ConversationItemPopupMenus constructor(context: Context
) : AttachPopupView(context) {

    private var menuItems: List<ConversationMenuItem> = emptyList()

    fun setMenuItems(items: List<ConversationMenuItem>) {
        this.menuItems = items
        createMenu()
    }

    override fun getImplLayoutId(): Int = R.layout.conversation_popup_menu_layout

    override fun onCreate() {
        super.onCreate()
        createMenu()
    }

    private fun createMenu() {
        val container = findViewById<LinearLayout>(R.id.conversationPopupContainer)

        container?.let { layout ->
            // 清除旧视图（避免重复添加）
            layout.removeAllViews()

            // Old rows are removed first, so building from both setMenuItems and onCreate does not
            // duplicate entries.
            menuItems.forEach { menuItem ->
                // 动态加载项布局
                val itemView = LayoutInflater.from(context).inflate(
                    R.layout.conversation_popup_menu_item, null)

                itemView.findViewById<TextView>(R.id.name).text = menuItem.name

                // 设置点击事件
                itemView.setOnClickListener { view ->
                    menuItem.onClickListener.onClick(view)
                    // The popup closes only after the item's own listener has returned.
                    dismiss()
                }

                layout.addView(itemView)
            }
        }
    }


}
