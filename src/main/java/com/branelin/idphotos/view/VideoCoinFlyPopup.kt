/*
 * Plays a full-screen XPopup that flies a coin image, labelled with "+coin", from fromView to the
 * centre of toView. The path goes through a raised midpoint in two chained view animations, which
 * form the arc. The coin sound starts with the first leg. Both the dismissal and
 * SoundUtil.release() wait until the second leg ends.
 */
package com.branelin.idphotos.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.branelin.ad.utils.SoundUtil
import com.branelin.base.architecture.utils.Res
import com.branelin.idphotos.R
import com.lxj.xpopup.impl.FullScreenPopupView

class VideoCoinFlyPopup(
    context: Context,
    private val fromView: View,   // 广告按钮（起飞）
    private val toView: View,     // 金币数量 TextView（落点）
    private val coin: Long
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_video_coin_fly

    override fun onCreate() {
        super.onCreate()

        val ivCoin = findViewById<View>(R.id.ivCoin)
        val tvCoin = findViewById<TextView>(R.id.tvCoin)
        tvCoin.text = "+$coin"

        // Screen coordinates are applied directly as ivCoin translations, so they are offsets from
        // ivCoin's layout position.
        val fromLoc = IntArray(2).also { fromView.getLocationOnScreen(it) }
        val toLoc   = IntArray(2).also { toView.getLocationOnScreen(it) }

        // ✅ 起点：广告按钮底部
        val startX = fromLoc[0]
        // Bottom edge of fromView lifted by 80dp; a button at y=1500 px that is 150 px tall, with
        // 80dp=240 px, starts at 1410.
        val startY = fromLoc[1] + fromView.height - Res.dp2px(80)

        // ✅ 终点：文字中心（不是右边）
        val endX = toLoc[0] + toView.width / 2
        val endY = toLoc[1] + toView.height / 2

        ivCoin.translationX = startX.toFloat()
        ivCoin.translationY = startY.toFloat()

        // 中间点：起终点中央并向上抬高，形成弧线
        val midX = (startX + endX) / 2
        val midY = (startY + endY) / 2 - Res.dp2px(100)

        // 🎵 播放音效
        SoundUtil.playCoin(context)
        // First leg is 1200 ms to the midpoint; the second is 500 ms, shrinking the coin to 0.6
        // scale and fading it out, for 1.7 s in all.
        ivCoin.animate()
            .translationX(midX.toFloat())
            .translationY(midY.toFloat())
            .setDuration(1200)
            .withEndAction {
                ivCoin.animate()
                    .translationX(endX.toFloat())
                    .translationY(endY.toFloat())
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction {
                        dismiss()
                        SoundUtil.release()
                    }
                    .start()
            }
            .start()
    }
}
