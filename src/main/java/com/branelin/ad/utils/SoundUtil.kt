/*
 * Plays the coin sound on one shared MediaPlayer, releasing the previous player first so only one
 * is held; release() frees it and clears the reference.
 */
package com.branelin.ad.utils

import android.content.Context
import android.media.MediaPlayer

import com.branelin.ad.R

object SoundUtil {
    private var mediaPlayer: MediaPlayer? = null

    fun playCoin(context: Context?) {
        context?.let {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(it, R.raw.coin_sound)
            mediaPlayer?.setVolume(1.0f, 1.0f)
            mediaPlayer?.start()
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
