/*
 * Builds the mention list on the IO dispatcher by merging friends from the server with locally
 * cached friends.
 */
package com.branelin.idphotos.page.home

import cc.branelin.chat.client.ChatClientManager
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.page.home.DynamicComposerActivity.MentionCandidate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicComposerActivity.loadMentionCandidates(): List<MentionCandidate> =
    withContext(Dispatchers.IO) {
        val currentUserId = UserHelper.getUserId()
        // A thrown call or a non-zero code gives no remote friends instead of an error.
        val remoteFriends = (runCatching {
            friendApi.getFriendList()
        }.getOrNull()
            ?.takeIf { it.code == null || it.code == 0 }
            ?.data?.items ?: emptyList())
            .map {
                MentionCandidate(
                    id = it.id,
                    name = it.nickName ?: it.userName,
                    avatarUrl = it.headImageThumb ?: it.headImage,
                    banned = it.isBanned == true
                )
            }

        // A failed local lookup also gives an empty list. Remote entries come first, so distinctBy
        // keeps the remote copy of a friend found in both lists. The current user and banned
        // friends are removed, and names sort case-insensitively, with a null name sorting as
        // empty.
        val localFriends = runCatching {
            ChatClientManager.getAllFriendsOnlyLocal().map {
                MentionCandidate(
                    id = it.userId,
                    name = it.showName,
                    avatarUrl = it.showAvatar,
                    banned = it.isBanned == true
                )
            }
        }.getOrDefault(emptyList())

        (remoteFriends + localFriends)
            .filter { currentUserId == null || it.id != currentUserId }
            .filterNot { it.banned }
            .distinctBy { it.id }
            .sortedBy { (it.name ?: "").lowercase() }
    }
