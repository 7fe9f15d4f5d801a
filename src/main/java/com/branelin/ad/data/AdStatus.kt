/*
 * Lists the load, playback, reward and close states an ad can be in.
 */
package com.branelin.ad.data

enum class AdStatus {
    NONE, LOADING, LOAD_ERROR, LOADED, NO_AD, PLAYING, REWARD, REWARD_FAILED, PLAY_END, PLAY_ERROR, CLOSED
}
