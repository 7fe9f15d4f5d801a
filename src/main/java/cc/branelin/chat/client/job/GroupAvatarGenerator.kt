/*
 * Builds a square group avatar on the IO dispatcher from up to nine member avatar URLs and returns
 * the PNG file it wrote. It loads every image concurrently at one cell's size, then center-crops
 * each into a centered grid over a light gray background. Finally it writes the picture to the app
 * cache directory. A failed load becomes a gray placeholder tile, so one bad URL neither aborts
 * the avatar nor shifts the other tiles. The file name is fixed unless the caller overrides it, so
 * a later call with the same name overwrites the earlier file.
 */
package cc.branelin.chat.client.job

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object GroupAvatarGenerator {

    /**
     * 生成群头像，最多拼接前9个成员头像。
     */
    suspend fun generate(
        context: Context,
        avatarUrls: List<String>,
        outputFileName: String = "group_avatar.png",
        size: Int = 200
    ): File = withContext(Dispatchers.IO) {
        // Nine matches the largest layout that avatarRows defines, a 3x3 grid.
        val urls = avatarUrls.take(9)
        val bitmaps = loadBitmaps(context, urls, size)
        val bitmap = composeGridBitmap(bitmaps, size)
        saveBitmapToFile(context, bitmap, outputFileName)
    }

    private suspend fun loadBitmaps(
        context: Context,
        urls: List<String>,
        cellSize: Int
    ): List<Bitmap> = coroutineScope {
        // Each download runs in its own async block, and awaitAll returns the results in URL
        // order, so tile positions follow the list order; the blocking get() is why generate
        // switches to Dispatchers.IO.
        urls.map { url ->
            async {
                try {
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .submit(cellSize, cellSize)
                        .get()
                } catch (_: Exception) {
                    // The placeholder keeps the tile count equal to the URL count.
                    createPlaceholder(cellSize)
                }
            }
        }.awaitAll()
    }

    private fun createPlaceholder(size: Int): Bitmap {
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).drawRect(0f, 0f, size.toFloat(), size.toFloat(),
                Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY })
        }
    }

    private fun composeGridBitmap(bitmaps: List<Bitmap>, size: Int): Bitmap {
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.parseColor("#EDEDED"))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // With no URLs the result is just the background color.
        if (bitmaps.isEmpty()) return result

        val rows = avatarRows(bitmaps.size)
        val columns = if (bitmaps.size <= 4) 2 else 3
        // Example for size 200: gap = 7, so with 2 columns itemSize = (200 - 21) / 2 = 89, and
        // with 3 columns itemSize = (200 - 28) / 3 = 57.
        val gap = (size * 0.035f).toInt().coerceAtLeast(2)
        val itemSize = (size - gap * (columns + 1)) / columns
        // This is the grid's total height, which centers the rows vertically; for 5 avatars (rows
        // [2,3], itemSize 57) it is 2*57 + 7 = 121, so startY = 39.
        val renderedWidth = rows.size * itemSize + (rows.size - 1) * gap
        val startY = (size - renderedWidth) / 2
        var bitmapIndex = 0

        rows.forEachIndexed { rowIndex, itemCount ->
            val startX = (size - (itemCount * itemSize + (itemCount - 1) * gap)) / 2
            repeat(itemCount) { colIndex ->
                val bitmap = centerCrop(bitmaps[bitmapIndex], itemSize)
                canvas.drawBitmap(
                    bitmap,
                    startX + colIndex * (itemSize + gap).toFloat(),
                    startY + rowIndex * (itemSize + gap).toFloat(),
                    paint
                )
                bitmapIndex++
            }
        }

        return result
    }

    private fun avatarRows(count: Int): List<Int> {
        // Gives the tile count of each row, top to bottom, with any odd tile count in the top row.
        return when (count.coerceIn(1, 9)) {
            1 -> listOf(1)
            2 -> listOf(2)
            3 -> listOf(1, 2)
            4 -> listOf(2, 2)
            5 -> listOf(2, 3)
            6 -> listOf(3, 3)
            7 -> listOf(1, 3, 3)
            8 -> listOf(2, 3, 3)
            else -> listOf(3, 3, 3)
        }
    }

    private fun centerCrop(bitmap: Bitmap, targetSize: Int): Bitmap {
        // Scaling by the larger ratio makes both sides reach the target; for a 100x50 image and
        // target 57, scale is 1.14, giving 114x57.
        val scale = maxOf(
            targetSize.toFloat() / bitmap.width.coerceAtLeast(1),
            targetSize.toFloat() / bitmap.height.coerceAtLeast(1)
        )
        // The lower bound guards against truncation leaving a side one pixel short of the target.
        val scaledWidth = (bitmap.width * scale).toInt().coerceAtLeast(targetSize)
        val scaledHeight = (bitmap.height * scale).toInt().coerceAtLeast(targetSize)
        val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        // In the 100x50 example the crop starts at x = 28, y = 0, keeping the middle 57x57.
        val x = (scaledWidth - targetSize) / 2
        val y = (scaledHeight - targetSize) / 2
        return Bitmap.createBitmap(scaled, x, y, targetSize, targetSize)
    }

    private fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): File {
        // Writes into cacheDir under the given name, replacing any existing file of that name.
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }
        return file
    }
}
