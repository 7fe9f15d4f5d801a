/*
 * Builds the page in code: one row per cache kind plus a total row, each showing "…" until measure
 * fills in its size. measure reads CacheStorageManager on the IO dispatcher and writes the sizes
 * and the button's state back on the main thread. clearCache disables the button, clears on IO,
 * reports the bytes freed, and then measures again, so the page always ends up showing the sizes
 * after clearing.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 存储空间: the cache folders CacheStorageManager measures, by kind, and a button that clears them. */
class StorageManagementActivity : AppCompatActivity() {
    private lateinit var sizes: List<TextView>
    private lateinit var clear: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            fitsSystemWindows = true
            setBackgroundColor(0xFFF5F6F7.toInt())
        }
        page.addView(text("存储空间", 18f).apply { gravity = Gravity.CENTER }, LinearLayout.LayoutParams(-1, px(56)))
        // The order of these labels must match the order of the byte values in measure, because
        // row i shows value i. Index 4, for example, is the total.
        sizes = listOf("图片与视频", "文件预览", "网页缓存", "临时文件", "缓存合计").map { label ->
            val size = text("…", 15f)
            page.addView(LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(px(16), 0, px(16), 0)
                // A zero width with weight 1 gives the label all the spare width, which pushes the
                // size text to the right edge.
                addView(text(label, 15f), LinearLayout.LayoutParams(0, -2, 1f))
                addView(size)
            }, LinearLayout.LayoutParams(-1, px(52)))
            size
        }
        clear = text("清理缓存", 16f).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFF3370FF.toInt())
            setOnClickListener { clearCache() }
        }
        page.addView(clear, LinearLayout.LayoutParams(-1, px(48)).apply { setMargins(px(16), px(24), px(16), 0) })
        setContentView(page)
        measure()
    }

    private fun measure() {
        // lifecycleScope is cancelled when the activity is destroyed, so a measurement that
        // finishes late does not write to a page that is gone.
        lifecycleScope.launch {
            val snapshot = withContext(Dispatchers.IO) { CacheStorageManager.measure(this@StorageManagementActivity) }
            listOf(snapshot.mediaBytes, snapshot.previewBytes, snapshot.webBytes, snapshot.temporaryBytes, snapshot.totalBytes)
                .forEachIndexed { i, bytes -> sizes[i].text = Formatter.formatFileSize(this@StorageManagementActivity, bytes) }
            // The button is enabled only when there is something to clear. At alpha 0.4 it looks
            // dimmed, because the plain TextView shows no disabled style of its own.
            clear.isEnabled = snapshot.totalBytes > 0
            clear.alpha = if (clear.isEnabled) 1f else 0.4f
        }
    }

    private fun clearCache() {
        // Disabling the button before launching blocks a second clear while one is running. The
        // button stays off until the following measure decides its state.
        clear.isEnabled = false
        lifecycleScope.launch {
            val freed = withContext(Dispatchers.IO) { CacheStorageManager.clear(this@StorageManagementActivity) }
            Toast.makeText(this@StorageManagementActivity, "已清理 " + Formatter.formatFileSize(this@StorageManagementActivity, freed), Toast.LENGTH_SHORT).show()
            measure()
        }
    }

    private fun text(value: String, size: Float) = TextView(this).apply {
        text = value
        textSize = size
        setTextColor(0xFF1F2329.toInt())
    }

    /**
     * Multiplies by the screen density and truncates. At density 2.625, px(52) is 136.5, which
     * becomes 136.
     */
    private fun px(dp: Int) = (dp * resources.displayMetrics.density).toInt()

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, StorageManagementActivity::class.java))
        }
    }
}
