/*
 * Runs a voice call between two accounts on the shared TestServer. The caller side goes through
 * WebrtcCallManager. The callee side is played by a raw accept request sent with the callee's
 * token, plus a separate NERtcEx engine that joins the channel with the credential that request
 * returns. The callee signs in first so its token can be read before the caller's sign-in. The
 * test waits for CONNECTED, presses hang-up on the call screen the manager started, and expects
 * both sides to end and the server to hold no calls.
 */
package cc.branelin.chat.uikit.webrtc

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import cc.branelin.chat.client.data.bean.UserBean
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcOption
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A 1:1 call: the caller's app and the callee (its requests and its engine) meet in one channel. */
@RunWith(RobolectricTestRunner::class)
class WebrtcCallManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    @Test
    fun anAcceptedCallJoinsBothToTheChannelAndAHangupEndsBoth() {
        val callee = TestServer.signIn("call-b")
        // Read right after the callee's sign-in and before the caller signs in, so this is the
        // callee's token for the accept request.
        val calleeToken = AppKVBaseConfig.getUserToken()
        val caller = TestServer.signIn("call-a")
        // Every account gets a mobile of "139" followed by its id, e.g. id 7 becomes "1397".
        server.accounts.users.forEach { it.mobile = "139${it.id}" }
        // The microphone permission is granted before a VOICE call is started.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        WebrtcCallManager.startCall(activity, UserBean(id = callee.userId, nickName = callee.niceName), RtcCallMode.VOICE)
        // The accept form needs the callId, so the test waits until the manager's state holds a
        // non-empty one.
        awaitMain { WebrtcCallManager.state?.callId?.isNotEmpty() == true }
        val form = FormBody.Builder().add("uid", caller.userId.toString()).add("callId", WebrtcCallManager.state!!.callId).build()
        // The accept is posted as the callee, carrying the caller's uid and the callId in the
        // form.
        val reply = OkHttpClient().newCall(Request.Builder().url("${server.rootUrl}/im/webrtc/private/accept")
            .header("X-Token", calleeToken).post(form).build()).execute().body!!.string()
        // The data object of the reply carries the appKey, token, channelName and rtcUid that the
        // callee's engine uses below.
        val credential = Gson().fromJson(reply, JsonObject::class.java).getAsJsonObject("data")
        val calleeSaw = mutableListOf<String>()
        NERtcEx().apply {
            init(app, credential["appKey"].asString, object : AbsNERtcCallbackEx() {
                // Events are recorded in arrival order, and the final assertion expects exactly
                // "joined" then "left".
                override fun onUserJoined(uid: Long) { calleeSaw += "joined" }
                override fun onUserLeave(uid: Long, reason: Int) { calleeSaw += "left" }
            }, NERtcOption())
            joinChannel(credential["token"].asString, credential["channelName"].asString, credential["rtcUid"].asLong)
        }
        awaitMain { WebrtcCallManager.state?.phase == RtcCallPhase.CONNECTED }
        assertEquals(RtcCallPhase.CONNECTED, WebrtcCallManager.state?.phase)

        // The call screen is built from the intent the manager started, so it shows the same call.
        val screen = Robolectric.buildActivity(PrivateCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The button is found by its content description, and single() fails if no view, or more
        // than one, matches.
        arrayListOf<View>().also { screen.window.decorView.findViewsWithText(it, "挂断", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().performClick()
        awaitMain { WebrtcCallManager.state?.phase == RtcCallPhase.ENDED && "left" in calleeSaw }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the ended call shows for 1.5 s, then the screen closes
        assertEquals(true to listOf("joined", "left"), screen.isFinishing to calleeSaw)
        // After the hang-up the server must list no calls.
        assertEquals(emptyList<Any>(), server.rtc.calls)
    }
}
