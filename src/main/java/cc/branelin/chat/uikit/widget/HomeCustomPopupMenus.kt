/*
 * Shows an attached popup whose rows are built from the current MenuItem list. setMenuItems stores
 * the list and rebuilds the rows, and onCreate builds them again once the popup's layout exists.
 * Each row shows the item's icon and name, and a click runs the item's listener and then closes
 * the popup.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.branelin.chat.uikit.R

import com.lxj.xpopup.core.AttachPopupView

/**
 * Description：Home 自定义弹出菜单
 */
class HomeCustomPopupMenus(context: Context) : AttachPopupView(context) {

    /**
     * Starts empty, so a popup shown without a call to setMenuItems has no rows.
     */
    private var menuItems: List<MenuItem> = emptyList()

    fun setMenuItems(items: List<MenuItem>) {
        this.menuItems = items
        createMenu()  // 如果在onCreate之后动态更新数据，手动刷新UI
    }

    override fun getImplLayoutId(): Int {
        return R.layout.home_attach_popup_view
    }

    override fun onCreate() {
        super.onCreate()
        createMenu()
    }

    private fun createMenu() {
        // If the container cannot be found yet, the list is only kept, and onCreate builds the
        // rows from it later.
        val container = findViewById<LinearLayout>(R.id.homeAttachPopupContainer) ?: return
        container.removeAllViews() // 清空现有视图

        for (item in menuItems) {
            val menuItem = LayoutInflater.from(context).inflate(R.layout.home_popup_menu_item, null)
            val icon = menuItem.findViewById<ImageView>(R.id.icon)
            val name = menuItem.findViewById<TextView>(R.id.name)
            icon.setImageResource(item.icon)
            name.text = item.name

            menuItem.setOnClickListener { v ->
                item.onClickListener.onClick(v)  // 设置点击事件
                dismiss()  // 关闭弹窗
            }

            container.addView(menuItem)
        }
    }
}
