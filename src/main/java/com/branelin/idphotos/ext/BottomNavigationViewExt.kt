/*
 * Stops the long-press tooltip on every item of the first child menu view, and returns quietly if
 * that child is not a ViewGroup.
 */
package com.branelin.idphotos.ext

import android.view.ViewGroup

import androidx.core.view.forEach

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * 关闭底部导航菜单项长按提示。
 */
internal fun BottomNavigationView.disableLongPressTooltip() {
    val menuRoot = getChildAt(0) as? ViewGroup ?: return
    menuRoot.forEach { child ->
        child.setOnLongClickListener { true }
        child.setTooltipText(null)
    }
}
