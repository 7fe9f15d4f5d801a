/*
 * Shows a white horizontal row of four equal-width sort labels and reports the chosen sort through
 * the callback. A click updates the shared selected state, redraws every label, then calls onSort.
 * Outside code can call select to sync the bar without firing the callback. One price label stands
 * for both price orders.
 */
package com.branelin.idphotos.feed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class TradeProductSortBar(context: Context, private val onSort: (TradeProductSort) -> Unit) : LinearLayout(context) {
    /**
     * The linked map keeps the labels in insertion order. PRICE_DESC has no entry of its own, so
     * render shows it through the PRICE_ASC label.
     */
    private val labels = linkedMapOf<TradeProductSort, TextView>()
    private var selected = TradeProductSort.DEFAULT

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        listOf(
            TradeProductSort.DEFAULT to "综合",
            TradeProductSort.SALES to "销量",
            TradeProductSort.PRICE_ASC to "价格",
            TradeProductSort.DISTANCE to "距离"
        ).forEach { (sort, label) ->
            val view = DynamicUi.text(context, label, 14f, DynamicUi.SECONDARY, sort == TradeProductSort.DEFAULT).apply {
                gravity = Gravity.CENTER
                isClickable = true
                setOnClickListener {
                    // Tapping the price label again toggles between ascending and descending
                    val next = when {
                        sort == TradeProductSort.PRICE_ASC && selected == TradeProductSort.PRICE_ASC -> TradeProductSort.PRICE_DESC
                        sort == TradeProductSort.PRICE_ASC && selected == TradeProductSort.PRICE_DESC -> TradeProductSort.PRICE_ASC
                        else -> sort
                    }
                    // select runs before onSort, so the bar already shows the new state when the
                    // callback acts.
                    select(next)
                    onSort(next)
                }
            }
            labels[sort] = view
            addView(view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        render()
    }

    fun select(sort: TradeProductSort) {
        selected = sort
        render()
    }

    private fun render() {
        labels.forEach { (sort, view) ->
            val active = sort == selected || (sort == TradeProductSort.PRICE_ASC && selected == TradeProductSort.PRICE_DESC)
            view.setTextColor(if (active) DynamicUi.PRIMARY else DynamicUi.SECONDARY)
            view.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
            if (sort == TradeProductSort.PRICE_ASC) {
                view.text = when (selected) {
                    TradeProductSort.PRICE_ASC -> "价格 ↑"
                    TradeProductSort.PRICE_DESC -> "价格 ↓"
                    else -> "价格"
                }
            }
        }
    }
}
