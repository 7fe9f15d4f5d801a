/*
 * A clickable row that shows an optional icon and an optional text, read from the orderIcon and
 * orderTitle attributes. The icon appears only when a resource id is given. The title goes through
 * setMarkText, which hides the text view for null or empty text, and callers can use that method
 * later to change it.
 */
package com.branelin.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.branelin.base.R

class OrderRowItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val markTextView: TextView
    private val iconImageView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.order_item_view, this, true)
        markTextView = findViewById(R.id.tv_mark)
        iconImageView = findViewById(R.id.tv_icon)

        // attrs is null when the view is built in code. In that case the values fall back to
        // defaults, so the icon id is 0 and the title is null, and both views end up hidden.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.OrderRowItemView,
            0, 0
        )

        try {
            val title = typedArray.getString(R.styleable.OrderRowItemView_orderTitle)
            val icon = typedArray.getResourceId(R.styleable.OrderRowItemView_orderIcon, 0)

            if (icon != 0) {
                iconImageView.setImageResource(icon)
                iconImageView.visibility = VISIBLE
            } else {
                iconImageView.visibility = GONE
            }

            setMarkText(title)
        } finally {
            // The typed array is recycled even if reading or applying the attributes throws.
            typedArray.recycle()
        }
    }

    fun setMarkText(mark: String?) {
        if (mark.isNullOrEmpty()) {
            markTextView.visibility = GONE
        } else {
            markTextView.text = mark
            markTextView.visibility = VISIBLE
        }
    }

    /**
     * The listener is set on the whole row and replaces any earlier one.
     */
    fun setOnItemClickListener(listener: OnClickListener) {
        this.setOnClickListener(listener)
    }
}
