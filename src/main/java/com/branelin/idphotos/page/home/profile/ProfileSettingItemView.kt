/*
 * A settings row that inflates its own layout and fills its title, subtitle and icon from XML
 * attributes when it is constructed.
 */
package com.branelin.idphotos.page.home.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.branelin.idphotos.R

/**
 * 个人中心设置项
 */
class ProfileSettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_profile_setting_item, this, true)
        val title = findViewById<TextView>(R.id.profile_setting_title)
        val subtitle = findViewById<TextView>(R.id.profile_setting_subtitle)
        val icon = findViewById<ImageView>(R.id.profile_setting_icon)
        // Attributes are read only here, at construction, and the typed array is recycled in
        // finally even if reading one of them throws.
        context.obtainStyledAttributes(attrs, R.styleable.ProfileSettingItemView).run {
            try {

                title.text = getString(R.styleable.ProfileSettingItemView_profileSettingTitle) ?: ""
                val subtitleText = getString(R.styleable.ProfileSettingItemView_profileSettingSubtitle).orEmpty()
                subtitle.text = subtitleText
                // A blank or missing subtitle sets the subtitle view to GONE, so it takes no space
                // in the row.
                subtitle.visibility = if (subtitleText.isBlank()) View.GONE else View.VISIBLE

                // Zero means the attribute was not set, so the icon image and background defined
                // in the layout are kept as they are.
                val iconRes = getResourceId(R.styleable.ProfileSettingItemView_profileSettingIcon, 0)
                if (iconRes != 0) {
                    icon.setImageResource(iconRes)
                }

                val iconBackground = getResourceId(R.styleable.ProfileSettingItemView_profileSettingIconBackground, 0)
                if (iconBackground != 0) {
                    icon.setBackgroundResource(iconBackground)
                }
            } finally {
                recycle()
            }
        }
    }
}
