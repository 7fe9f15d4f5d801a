package com.branelin.ad.config

//广告请求参数
const val LOG_KEY_AD_REWARD_PARAMS = "ad_reward_params"

//激励广告成功
const val LOG_KEY_AD_REWARD_SUCCESS = "ad_reward_success"

//激励广告失败
const val LOG_KEY_AD_REWARD_RAIL = "ad_reward_fail"

//激励广告加载失败
const val LOG_KEY_AD_REWARD_LOAD_FAIL = "ad_reward_load_fail"

//激励广告播放失败
const val LOG_KEY_AD_REWARD_PLAY_FAILED = "ad_reward_playing_failed"

//激励广告未完整看完
const val LOG_KEY_AD_REWARD_PALY_NO_FINISH = "ad_reward_play_no_finish"

//激励广告点击
const val LOG_KEY_AD_REWARD_PLAYING_CLICK = "ad_reward_playing_click"

//激励广告下载
const val LOG_KEY_AD_REWARD_PLAYING_DOWNLOAD = "ad_reward_playing_download"

//激励广告金币发放失败
const val LOG_KEY_AD_REWARD_COIN_HTTP_ERROR = "ad_reward_coin_http_error"

//广告出错
const val LOG_KEY_AD_REWARD_ERROR = "ad_reward_error"
