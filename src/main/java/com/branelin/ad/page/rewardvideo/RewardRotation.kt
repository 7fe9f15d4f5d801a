package com.branelin.ad.page.rewardvideo

object RewardRotation {

    /**
     * Blank and repeated ids are dropped first. With [a, b, c], last b and cached a, the result is
     * [a, c, b]; an unknown last starts at a.
     */
    fun order(eligible: List<String>, last: String?, cached: String?): List<String> {
        val ids = eligible.filter { it.isNotBlank() }.distinct()
        if (ids.isEmpty()) {
            return ids
        }
        // Start right after the last used placement and wrap around.
        val start = (ids.indexOf(last) + 1).mod(ids.size)
        val rotated = ids.drop(start) + ids.take(start)
        // An already cached placement, if eligible, goes first.
        val head = cached
            ?.takeIf(ids::contains)
            ?.let(::listOf)
            ?: return rotated
        return head + rotated.filterNot { it == cached }
    }
}
