/*
 * Scales dp by the display density and adds 0.5 before truncating, e.g. 6 dp at 2.75 gives 17;
 * dpOf serves Java.
 */
package com.branelin.idphotos.feed

import android.content.Context

/** Density-independent pixels to pixels, rounded. */
fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.dp(value)
