package com.branelin.idphotos.page.home

private suspend fun DynamicProfileActivity.applySpecialFollowing(enabled: Boolean) {
    // Local state changes only if the repository call returns without throwing.
    socialRepository.setSpecialFollowing(userId, enabled)
    profile = profile?.copy(isSpecialFollowing = enabled)
    profile?.let { renderProfile(it) }
}
