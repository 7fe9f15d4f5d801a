/*
 * Merges the outcomes of several playback attempts into one. Each flag is OR-ed in, so once it is
 * true it stays true. Impression ids are de-duplicated in first-seen order, and blank ids are
 * dropped.
 */
package com.branelin.ad.page.rewardvideo

class RewardPlaybackSummary {
    val ids = linkedSetOf<String>()
    var hasAd = false
        private set
    var hasReward = false
        private set
    var hasCompleted = false
        private set

    fun include(
        shown: Boolean,
        rewarded: Boolean,
        completed: Boolean,
        impressionIds: Collection<String>
    ) {
        hasAd = hasAd || shown
        hasReward = hasReward || rewarded
        hasCompleted = hasCompleted || completed
        ids += impressionIds.filter { it.isNotBlank() }
    }
}
