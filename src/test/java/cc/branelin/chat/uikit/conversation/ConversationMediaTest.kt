/*
 * Tests the media paths of a private chat against TestServer's IM and file store ("feed"). The
 * first test sends a photo by driving the album picker up to its result listener. The second test
 * sends an image and a voice from one account, resets the client and signs in as the receiver. It
 * then waits for the image to load and the voice to play. The other two tests store messages on
 * the server directly: one holds a voice the player cannot open, the other a file that is opened
 * through a chooser intent. ShadowMediaPlayer is primed before each chat opens.
 */
package cc.branelin.chat.uikit.conversation

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.input.R
import cc.branelin.chat.uikit.R as CR
import cc.branelin.chat.uikit.openChat
import cc.branelin.chat.uikit.startChat
import com.branelin.testutil.until
import cc.branelin.chat.uikit.viewsWithText
import appserver.CloudFile
import com.branelin.testutil.TestServer
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Media in a private chat: an album pick is uploaded and sent as an image message; received media show, play and open. */
@RunWith(RobolectricTestRunner::class)
class ConversationMediaTest {
    private val app = RuntimeEnvironment.getApplication()
    private val im = TestServer.server.im

    @Test
    fun albumImageIsUploadedAndSentAsAnImageMessage() {
        val friend = TestServer.signIn("friend-30")
        val me = TestServer.signIn("me-30")
        im.makeFriends(me.userId, friend.userId)
        startChat("me-30")
        // The album entry needs the image-read permission, so it is granted before the picker is
        // opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val image = File(app.cacheDir, "beach.jpg").apply {
            outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val chat = openChat(friend.userId)

        // The picker ignores taps within 600 ms of the device's start (elapsedRealtime), as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        chat.findViewById<View>(R.id.img_more).performClick()
        // The grid of extra actions is looked up inside flayout, the panel that the more button
        // opens.
        val more = chat.findViewById<View>(R.id.flayout).findViewById<GridView>(R.id.gridview)
        more.performItemClick(more, 0, 0) // 相册
        // What the library's picker screen hands back once the user picks the photo.
        val picked = LocalMedia().apply { sandboxPath = image.path; path = image.path; mimeType = "image/jpeg" }
        // Read through a lambda each time, because the picker sets its config only after the album
        // entry is tapped.
        val config = { SelectorProviders.getInstance().selectorConfig }
        until { config().onResultCallListener != null }
        // Calling the listener directly stands in for finishing the picker screen, handing over
        // one picked item.
        config().onResultCallListener.onResult(arrayListOf(picked))

        until { im.privateMessages.any { it.sendId == me.userId && it.type == MessageContentType.IMAGE.code } }
        // The uploaded copy must equal the file on disk byte for byte, not merely exist.
        assertTrue(TestServer.server.feed.files.any { it.bytes.contentEquals(image.readBytes()) })
    }

    @Test
    fun sentImageShowsInTheReceiversBubbleAndVoicePlays() {
        val a = TestServer.signIn("a-34")
        val b = TestServer.signIn("b-34")
        im.makeFriends(a.userId, b.userId)
        startChat("a-34")
        val image = File(app.cacheDir, "sea.png").apply {
            // 24 by 12 pixels, so a width of 24 on the receiver's side identifies this bitmap
            // rather than a placeholder.
            outputStream().use { Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val voice = File(app.cacheDir, "hello.amr").apply { writeText("#!AMR\nb-34") }
        ChatClientManager.sendPrivateImageMessage(b.userId, image)
        until { im.privateMessages.any { it.sendId == a.userId } }
        ChatClientManager.sendPrivateAudioMessage(b.userId, voice, 2)
        until { im.privateMessages.count { it.sendId == a.userId } == 2 }
        // The sender's client is reset and must go offline before the receiver signs in on the
        // same client.
        ChatClientManager.doReset()
        until { !im.online(a.userId) }

        startChat("b-34")
        // An unread count of 2 means both the image and the voice have reached the receiver.
        until { UnreadManager.unreadCount.value == 2 }
        // The platform's player streams only from where the recorded voice downloads.
        val voiceUrl = TestServer.server.feed.let { feed -> feed.fileUrl(feed.files.single { it.bytes.contentEquals(voice.readBytes()) }.id) }
        // The provider answers only for the uploaded voice's URL; for any other source it returns
        // null.
        ShadowMediaPlayer.setMediaInfoProvider { if (it == DataSource.toDataSource(voiceUrl)) ShadowMediaPlayer.MediaInfo(2000, 0) else null }
        val chat = openChat(a.userId)
        until { ((chat.findViewById<ImageView>(CR.id.imageView)?.drawable as? BitmapDrawable)?.bitmap?.width) == 24 }
        chat.findViewById<View>(CR.id.audioContentLayout).performClick()
        // The test takes the progress bar becoming visible as the sign that the voice plays.
        until { chat.findViewById<View>(CR.id.audioProgressBar).visibility == View.VISIBLE }
    }

    @Test
    fun aVoiceThePlayerCannotOpenLeavesTheChatWorking() {
        val friend = TestServer.signIn("friend-34v")
        val me = TestServer.signIn("me-34v")
        im.makeFriends(me.userId, friend.userId)
        val voiceUrl = "https://voice.example/lost.amr"
        // The shadow player throws this IOException whenever it is given this URL, so playing the
        // stored voice fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(voiceUrl), IOException("unreadable"))
        im.storePrivate(friend.userId, me.userId, MessageContentType.AUDIO.code, """{"duration":2,"url":"$voiceUrl"}""")
        startChat("me-34v")
        val chat = openChat(friend.userId)
        until { chat.findViewById<View>(CR.id.audioContentLayout) != null }

        chat.findViewById<View>(CR.id.audioContentLayout).performClick()
        // Runs the main-thread work the click posted before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // After the failure, the progress bar must be hidden rather than left showing.
        assertEquals(View.GONE, chat.findViewById<View>(CR.id.audioProgressBar).visibility)
    }

    @Test
    fun receivedFileIsDownloadedAndOpened() {
        val friend = TestServer.signIn("friend-34", "小梅")
        val me = TestServer.signIn("me-34")
        im.makeFriends(me.userId, friend.userId)
        // The text encodes as UTF-8: eight characters of three bytes each, so 24 bytes, and that
        // byte count is the size put in the message.
        val bytes = "报价单：三台电脑".toByteArray()
        TestServer.server.feed.files += CloudFile(9034, "报价单.txt", "sha-34", bytes)
        im.storePrivate(friend.userId, me.userId, MessageContentType.FILE.code, """{"name":"报价单.txt","size":${bytes.size},"url":"","cloudFileIds":[9034]}""")
        startChat("me-34")
        val chat = openChat(friend.userId)
        until { viewsWithText(chat, "报价单.txt").isNotEmpty() }

        var row: View = viewsWithText(chat, "报价单.txt").first()
        // Climbs from the name's text view up to the bubble's contentFrameLayout, which is the
        // view that takes the click.
        while (row.id != CR.id.contentFrameLayout) row = row.parent as View
        row.performClick()
        var opened: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // opened rather than being read again.
        until { (opened ?: shadowOf(chat).nextStartedActivity.also { opened = it }) != null }
        // The started intent carries the real view intent under EXTRA_INTENT, as a chooser intent
        // does.
        val view = opened!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Reading the URI the view intent points at must give back exactly the bytes stored on the
        // server.
        assertArrayEquals(bytes, app.contentResolver.openInputStream(view.data!!)!!.readBytes())
    }
}
