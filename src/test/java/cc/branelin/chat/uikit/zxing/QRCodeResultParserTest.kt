/*
 * Round-trips QR codes through CodeUtils. Text is drawn into a 300-pixel code and decoded again
 * before QRCodeResultParser classifies it against webHost. Codes shown by the user and group QR
 * pages are read back from their ImageViews. scanOnMyPage stands in for the camera by returning
 * the content as the scanner activity's result, and started() then waits for the page that scan
 * opened. The flow tests sign users in on the shared TestServer, each with a mobile number set,
 * and check the opened page's extras or the server's records.
 */
package cc.branelin.chat.uikit.zxing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.IntentCompat
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.data.GroupInviteInfoData
import cc.branelin.chat.uikit.repository.impl.ChatRemoteRepository
import com.branelin.base.config.AppConfigHelper
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import com.king.camera.scan.CameraScan
import com.king.zxing.util.CodeUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Show and scan a QR code: codes drawn by the app read back, and a scan opens what its code names. */
@RunWith(RobolectricTestRunner::class)
class QRCodeResultParserTest {
    private val webHost = "https://web.example.com/#/"
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /**
     * The content passes through a real image before parsing, and the !! fails the test if the
     * drawn code cannot be decoded.
     */
    private fun scan(content: String) = QRCodeResultParser.parse(CodeUtils.parseCode(CodeUtils.createQRCode(content, 300, null))!!, webHost)

    /**
     * Each signed-in user gets the mobile "1380000" followed by its id, e.g. id 12 gives
     * "138000012".
     */
    private fun signIn(openId: String) = TestServer.signIn(openId).also { u -> server.accounts.users.first { it.id == u.userId }.mobile = "1380000${u.userId}" }

    /**
     * With no intent given, Robolectric builds the activity with a default one.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()

    /** The content of the code [page] shows, read back from its image. */
    private fun codeShownBy(page: Activity): String {
        // The image may be filled in later; read stays null until the drawable is a BitmapDrawable
        // that decodes, and awaitMain polls until then.
        val image = page.findViewById<ImageView>(R.id.user_image_qr)
        val read = { (image.drawable as? BitmapDrawable)?.let { CodeUtils.parseCode(it.bitmap) } }
        awaitMain { read() != null }
        return read()!!
    }

    /** Scans [content] from my QR page: its scan button opens the scanner, which returns the code read. */
    private fun scanOnMyPage(content: String) {
        // The camera permission is granted first so the scan button goes on to start the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = open(UserQRCodeActivity::class.java)
        page.findViewById<View>(R.id.btn_scan).performClick()
        // The scanner must have been started for a result, or nextStartedActivityForResult has
        // nothing to return.
        val scanner = shadowOf(page).nextStartedActivityForResult
        assertEquals(QRCodeScanActivity::class.java.name, scanner.intent.component!!.className)
        // Delivers content under CameraScan.SCAN_RESULT, as though the camera had read it.
        shadowOf(page).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, content))
    }

    private fun started(type: Class<*>): Intent {
        var found: Intent? = null
        awaitMain {
            // Drains started intents until one targets type, and stops when none are left; intents
            // skipped here are used up and cannot be found later.
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    @Test
    fun drawnCodesReadBackAsTextExternalOrPlatformLinks() {
        // Plain text becomes Text, a URL on another host becomes ExternalUrl, and a URL on
        // webHost's host given in another letter case still becomes PlatformUrl with its text kept
        // as scanned.
        assertEquals(QRCodePayload.Text("hello 你好"), scan("hello 你好"))
        assertEquals(QRCodePayload.ExternalUrl("https://other.example.org/page"), scan("https://other.example.org/page"))
        assertEquals(QRCodePayload.PlatformUrl("https://WEB.example.com/home"), scan("https://WEB.example.com/home"))
    }

    @Test
    fun myCodeReadsBackToMeAndOpensMyDetails() {
        val me = signIn("qr-me")
        // The code read from my own QR page is scanned straight back from that page.
        scanOnMyPage(codeShownBy(open(UserQRCodeActivity::class.java)))
        val user = IntentCompat.getParcelableExtra(started(UserDetailsActivity::class.java), UserDetailsActivity.USER, UserBean::class.java)!!
        assertEquals(me.userId to me.niceName, user.id to user.nickName)
    }

    @Test
    fun aScannedGroupCodeOpensTheJoinScreen() {
        val owner = signIn("qr-owner")
        // The group is created on the server with its owner and no other members.
        val group = server.im.createGroup(owner.userId, "读书会", emptyList())
        // The cast fails the test unless the repository returns Success with an invite code.
        val code = (runBlocking { ChatRemoteRepository.INSTANCE.getGroupInviteCode(group.id) } as ApiResult.Success).data!!
        // open only starts the page, so the test builds it from the intent that started() finds.
        GroupQRCodeActivity.open(app, code, GroupBean(group.id, group.name))
        val shown = codeShownBy(open(GroupQRCodeActivity::class.java, started(GroupQRCodeActivity::class.java)))
        // The guest signs in after the code has been read, so the scan comes from a user who is
        // not a member; inGroup is expected to be false.
        signIn("qr-guest")
        scanOnMyPage(shown)
        val invite = IntentCompat.getParcelableExtra(started(GroupJoinActivity::class.java), GroupJoinActivity.GROUP_INVITE_INFO, GroupInviteInfoData::class.java)!!
        assertEquals(group.id to false, invite.groupId to invite.inGroup)
    }

    @Test
    fun aScannedPcLoginIsApproved() {
        val me = signIn("qr-pc")
        val login = server.qr.newScanLogin()
        // The URL is the platform base plus the ladle-share path with t=1 and the id of the
        // server's pending scan login.
        scanOnMyPage("${QRCodeResultParser.platformBaseUrl(AppConfigHelper.webHostUrl)}/ladle-share?t=1&id=${login.code}")
        val confirm = open(PCAuthResultActivity::class.java, started(PCAuthResultActivity::class.java))
        confirm.findViewById<View>(R.id.btn_auth_submit).performClick()
        awaitMain { confirm.isFinishing }
        // Approval is recorded on the login as the approving user's id and result 1.
        assertEquals(me.userId to 1, login.userId to login.result)
    }

    @Test
    fun aPcCodeTheServerDoesNotKnowShowsItsAnswerAndAsksForNoApproval() {
        signIn("qr-pc-stale")
        // The id "stale" matches no scan login on the server.
        scanOnMyPage("${QRCodeResultParser.platformBaseUrl(AppConfigHelper.webHostUrl)}/ladle-share?t=1&id=stale")
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        // The server's answer reaches the user only as a toast, so the test polls the latest
        // toast's text.
        awaitMain { toast() == "二维码已失效" }
        assertEquals("二维码已失效", toast())
        // No confirmation page may have been started for an unknown code.
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PCAuthResultActivity::class.java.name })
    }

    @Test
    fun aCodeThatIsNotTheAppsOpensTheTextResult() {
        signIn("qr-text")
        // A Wi-Fi style string is not a URL, so it must open the text result page showing it
        // unchanged.
        scanOnMyPage("WIFI:S:home;;")
        val result = open(QRCodeTextResultActivity::class.java, started(QRCodeTextResultActivity::class.java))
        assertEquals("WIFI:S:home;;", result.findViewById<TextView>(R.id.qr_result_content).text.toString())
    }
}
