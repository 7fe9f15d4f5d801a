/*
 * Each test instance gets a fresh in-memory Room database, and rows are written directly through
 * the DAOs. They are then read back through the joined queries and through UnreadManager. The
 * message helper fills every column the cases leave alone and also uses the server id as the send
 * time, so time order follows server id. tearDown resets UnreadManager before the database closes.
 */
package cc.branelin.chat.client.db

import androidx.room.Room
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.unread.UnreadManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat database through its DAOs: a conversation with its messages, and what counts as unread. */
@RunWith(RobolectricTestRunner::class)
class IMDataBaseTest {
    /**
     * JUnit creates a new instance of the class for each test, so every test starts with an empty
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), IMDataBase::class.java).build()

    @After
    fun tearDown() {
        UnreadManager.reset()
        db.close()
    }

    /**
     * recvId is null for group messages, and the command type follows from whether groupId is set.
     * Every row is written as already received and visible unless isShow says otherwise.
     */
    private fun message(serverId: Long, sendId: Long, recvId: Long?, groupId: Long? = null, contentType: Int = MessageContentType.TEXT.code, isShow: Boolean = true) =
        MessageEntity(
            serverMsgSId = serverId, sendId = sendId, recvId = recvId, groupId = groupId, sendNickName = null, sendHeadImage = null,
            content = """{"content":"hi"}""", contentType = contentType,
            type = (if (groupId == null) CommandType.PRIVATE_MESSAGE else CommandType.GROUP_MESSAGE).code,
            status = MessageStatus.RECEIVED.code, sendTime = serverId, isShow = isShow, atUserIds = null
        )

    /**
     * Waits up to 5 s for the flow to emit the expected count. On timeout it compares against the
     * current value, so a failure shows the actual count.
     */
    private suspend fun unreadBecomes(count: Int) =
        assertEquals(count, withTimeoutOrNull(5000) { UnreadManager.unreadCount.first { it == count } } ?: UnreadManager.unreadCount.value)

    @Test
    fun conversationReadsBackWithFriendLastMessageAndHistory() = runBlocking {
        db.friendDao.insertFriend(FriendEntity(2, "B", null, "100200", null, false, lastOperCountry = null))
        db.messageDao.insertMessage(message(11, 2, 1))
        // insertMessage returns the new row id, and the conversation uses it as lastMessageId.
        val last = db.messageDao.insertMessage(message(12, 1, 2))
        db.conversationDao.insertConversation(
            ConversationEntity(friendId = 2, groupId = null, lastMessageId = last, conversationType = ConversationType.SINGLE.code)
        )

        val conversation = db.conversationDao.getConversationsWithDetails().single()
        assertEquals("B", conversation.user?.nickName)
        assertEquals(12L, conversation.lastMessage?.serverMsgSId)
        // History between users 1 and 2 comes back newest first, so 12 comes before 11.
        val history = db.messageDao.getPrivateMessagesWithSenderInfo(1, 2, null, 20, CommandType.PRIVATE_MESSAGE.code)
        assertEquals(listOf(12L, 11L), history.map { it.message.serverMsgSId })
    }

    @Test
    fun unreadCountsOthersVisibleMessagesAboveTheReadBoundary() = runBlocking {
        db.groupDao.insertGroup(GroupEntity(5, "G", 1, null, null, null, null, null, null, null, false, false, false, null))
        // The row id of message 11 is the one that readLoadedMessages later marks as read.
        val firstFromFriend = db.messageDao.insertMessage(message(11, 2, 1))
        listOf(
            message(12, 2, 1), message(13, 1, 2), message(14, 2, 1, isShow = false), message(15, 2, 1, contentType = MessageContentType.RTC_CALL_VOICE.code),
            message(16, 3, null, groupId = 5), message(17, 1, null, groupId = 5)
        ).forEach { db.messageDao.insertMessage(it) }

        // Own, hidden and call-signal messages don't count: 11 and 12 from the friend, 16 in the group.
        UnreadManager.activate(1, db)
        // activate for user 1 starts the counting. The flow can emit other values on the way, so
        // the test waits for 3 instead of reading the count once.
        unreadBecomes(3)
        // Reading message 11 in the conversation with user 2 leaves only 12 above the boundary, so
        // the count drops by one.
        UnreadManager.readLoadedMessages(group = false, conversationOwnerId = 2, loadedMessageIds = listOf(firstFromFriend))
        unreadBecomes(2)
        // Clearing group 5 removes message 16 from the count, which leaves 12 alone.
        UnreadManager.clearGroupMessages(5)
        unreadBecomes(1)
    }
}
