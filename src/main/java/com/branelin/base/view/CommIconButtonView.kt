/*
 * Builds a button-like view from an inflated layout holding a title text and an icon. The XML
 * attributes are read once, while the view is constructed, to set the title, its color and the
 * icon. The public setters used during construction stay available, so code can change any of
 * these later. Hiding the icon happens only during construction, when no icon attribute is given.
 */
package com.branelin.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.branelin.base.R

class CommIconButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleTextView: TextView
    private val iconImageView: ImageView

    init {
        // Inflate the XML layout
        LayoutInflater.from(context).inflate(R.layout.comm_icon_button_view, this, true)

        titleTextView = findViewById(R.id.button_title)
        iconImageView = findViewById(R.id.button_icon)

        // Both trailing style arguments are 0, so values come only from attrs and the theme, not
        // from the constructor's defStyleAttr.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CommIconButtonView, 0, 0
        )

        try {
            val titleText =
                typedArray.getString(R.styleable.CommIconButtonView_buttonTitleText) ?: ""
            // Without the attribute, the title color falls back to the color resource
            // cszn_primary.
            val titleTextColor = typedArray.getColor(
                R.styleable.CommIconButtonView_buttonTitleTextColor, ContextCompat.getColor(context, R.color.cszn_primary)
            )
            val iconImage =
                typedArray.getResourceId(R.styleable.CommIconButtonView_buttonIconImage, 0)

            setTitleText(titleText)
            setTitleTextColor(titleTextColor)
            // getResourceId returns 0 when the attribute is absent, so 0 means no icon and the
            // view is set to GONE, freeing its space.
            if (iconImage != 0) {
                iconImageView.visibility = View.VISIBLE
                setIconImage(iconImage)
            } else {
                iconImageView.visibility = View.GONE
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle()
        }
    }

    fun setTitleText(title: String?) {
        titleTextView.text = title ?: ""
    }


    fun setTitleTextColor(i: Int) {
        titleTextView.setTextColor(i)
    }

    /**
     * Visibility is left unchanged here, so an icon hidden during construction stays GONE after
     * this call.
     */
    fun setIconImage(resId: Int) {
        iconImageView.setImageResource(resId)
    }
}
