/*
 * Shows a full-screen, swipeable black preview of image URLs or local file paths, or hands type 3
 * to the native video player instead. Callers go through open, which packs the list, type and
 * start index into the intent. onCreate reads them back, finishes at once on an empty list, and
 * builds the pager, a back button and a page counter in code. A page-change callback keeps the
 * counter in step with the pager. The adapter loads each entry with Glide into a fresh ImageView.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.branelin.base.media.NativeVideoPlayerActivity
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.dp
import java.io.File

class DynamicMediaPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val values = intent.getStringArrayListExtra(EXTRA_VALUES).orEmpty()
        // When the caller sent no type, this defaults to 2.
        val type = intent.getIntExtra(EXTRA_TYPE, 2)
        if (values.isEmpty()) {
            finish()
            return
        }
        // Lays the content out edge to edge behind transparent bars, and turns off light bar
        // appearance so the system icons stay light against the black background.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
        WindowCompat.getInsetsController(window,
            window.decorView).isAppearanceLightStatusBars = false
        WindowCompat.getInsetsController(window,
            window.decorView).isAppearanceLightNavigationBars = false
        val root = FrameLayout(this).apply {
            id = ROOT_ID
            setBackgroundColor(Color.BLACK)
        }
        val pager = ViewPager2(this).apply {
            adapter = PreviewAdapter(values, type)
            // Clamps the start index to the list, so index 5 with 3 values opens the third page
            // and -1 opens the first; the list is known to be non-empty here, so the range is
            // never empty.
            setCurrentItem(intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(values.indices), false)
        }
        root.addView(pager, FrameLayout.LayoutParams(-1, -1))
        root.addView(DynamicUi.iconButton(this, R.drawable.ic_dynamic_back, "返回") { finish() }.apply {
            setColorFilter(Color.WHITE)
            background = DynamicUi.shape(0x55000000, dp(22))
        }, FrameLayout.LayoutParams(dp(44), dp(44), Gravity.TOP or Gravity.START).apply {
            marginStart = dp(12)
            topMargin = dp(6)
        })
        val counter = TextView(this).apply {
            // The counter is 1-based, so the first page shows "1/3" for three values.
            text = "${pager.currentItem + 1}/${values.size}"
            textSize = 14f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = DynamicUi.shape(0x55000000, dp(16))
        }
        root.addView(counter, FrameLayout.LayoutParams(dp(64), dp(32), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            topMargin = dp(12)
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${values.size}"
            }
        })
        setContentView(root)
        DynamicUi.applySystemInsets(root)
    }
    private class PreviewAdapter(private val values: List<String>, private val type: Int) : RecyclerView.Adapter<PreviewAdapter.Holder>() {
        override fun getItemCount(): Int = values.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(FrameLayout(parent.context).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = RecyclerView.LayoutParams(-1, -1)
        })
        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Holders are recycled, so views from an earlier bind are cleared to keep ImageViews
            // from stacking up in one page.
            holder.root.removeAllViews()
            val value = values[position]
            val iv = ImageView(holder.root.context).also { it.scaleType = ImageView.ScaleType.FIT_CENTER }
            holder.root.addView(iv, FrameLayout.LayoutParams(-1, -1))
            // Any value starting with "http" (including "https") loads as a URL; anything else is
            // read as a local file path.
            Glide.with(iv).load(if (value.startsWith("http")) value else File(value)).fitCenter().into(iv)
        }
        class Holder(val root: FrameLayout) : RecyclerView.ViewHolder(root)
    }
    companion object {
        private const val ROOT_ID = 0x5F1103
        private const val EXTRA_VALUES = "values"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_INDEX = "index"
        fun open(context: Context, values: List<String>, type: Int, index: Int) {
            // Type 3 is played in the native video player instead of the pager
            if (type == 3) {
                // An index outside the list makes open return without starting anything, unlike
                // the pager path, which clamps the index.
                val first = values.getOrNull(index) ?: return
                NativeVideoPlayerActivity.open(context, first)
                return
            }
            context.startActivity(Intent(context, DynamicMediaPreviewActivity::class.java).apply {
                // The list is copied because the intent extra takes an ArrayList, while callers
                // may pass any List.
                putStringArrayListExtra(EXTRA_VALUES, ArrayList(values))
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_INDEX, index)
            })
        }
    }
}
