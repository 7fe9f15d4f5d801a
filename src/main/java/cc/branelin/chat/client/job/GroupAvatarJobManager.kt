/*
 * Builds a combined group avatar image in the app cache directory from up to nine member avatars
 * and saves its path on the local group record. Each request runs as a coroutine on the IO
 * dispatcher, and a mutex-guarded set of group ids lets only one job per group run at a time. The
 * callback receives the updated group, or null.
 */
package cc.branelin.chat.client.job

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.repository.IGroupLocalRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class GroupAvatarJobManager(
    private val groupLocalRepository: IGroupLocalRepository
) {

    /**
     * SupervisorJob keeps one failed avatar job from cancelling the others in this scope.
     */
    private val avatarScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private val activeGroupIds = LinkedHashSet<Long>()

    fun generateGroupAvatarAsync(
        groupId: Long,
        groupMembers: List<GroupMemberBean>,
        timeoutMillis: Long = 10_000L,
        onComplete: ((GroupEntity?) -> Unit)? = null
    ) {
        avatarScope.launch {
            // Skip if a job for this group is already running
            var added = false
            mutex.withLock {
                added = activeGroupIds.add(groupId)
            }
            // A duplicate request ends here without calling onComplete.
            if (!added) return@launch

            var result: GroupEntity? = null
            try {
                withTimeout(timeoutMillis) {
                    result = generatorGroupAvatar(groupId, groupMembers)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mutex.withLock {
                    activeGroupIds.remove(groupId)
                }
                // The callback runs on an IO thread, after the id is released.
                onComplete?.invoke(result)
            }
        }
    }

    private suspend fun generatorGroupAvatar(
        groupId: Long,
        groupMembers: List<GroupMemberBean>
    ): GroupEntity? {
        val group = groupLocalRepository.getGroupById(groupId) ?: return null

        // A remote avatar is kept as is
        if (group.headImage?.isRemoteUrl() == true) return null

        val validMembers = groupMembers.take(9)
        if (validMembers.isEmpty()) return null

        // For group 5 with members 1, 2 and 3 this gives group_5_1_2_3.png, so a new member set
        // makes a new file.
        val fileName = buildFileName(groupId, validMembers)
        val avatarFile = File(ChatClientManager.context.cacheDir, fileName)

        // Avatar for this member set is already generated
        val currentPath = group.headImage
        // If the cached file was deleted, the avatar is rebuilt even though the name matches.
        if (!currentPath.isNullOrBlank() && File(currentPath).name == fileName && avatarFile.exists()) {
            return null
        }

        // Members without an avatar pass an empty string.
        val avatarUrls = validMembers.map { it.headImage.orEmpty() }
        val generatedFile = GroupAvatarGenerator.generate(
            context = ChatClientManager.context,
            avatarUrls = avatarUrls,
            outputFileName = fileName
        )

        group.headImage = generatedFile.absolutePath
        group.headImageThumb = generatedFile.absolutePath

        // The group is returned only if the repository reports a successful update.
        return if (groupLocalRepository.updateGroup(group)) group else null
    }

    private fun String?.isRemoteUrl(): Boolean {
        // The prefix check is case-sensitive.
        return !isNullOrBlank() && (startsWith("http://") || startsWith("https://"))
    }

    private fun buildFileName(groupId: Long, members: List<GroupMemberBean>): String {
        val memberPart = members.joinToString("_") { it.userId.toString() }
        return "group_${groupId}_${memberPart}.png"
    }
}
