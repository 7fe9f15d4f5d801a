/*
 * Opens CommWebActivity on a task URL and runs AppRequester's SDK setup on it, which keeps an
 * OAID. Then doTask and doGame go through the page bridge. The two shadows stand in for the task
 * and game wall SDKs: each records what it was shown with and closes at once. The test compares
 * those records, in call order, with the OAID read from ATDeviceUtils.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Intent
import com.anythink.core.api.ATDeviceUtils
import com.branelin.idphotos.page.AppRequester
import com.branelin.testutil.BridgePage
import com.branelin.web.CommWebActivity
import com.fc.tjcpl.sdk.TJListener
import com.fc.tjcpl.sdk.TJSDK
import com.kunminx.architecture.ui.scope.ViewModelScope
import com.lingku.xuanshang.XSSDK
import com.lingku.xuanshang.core.data.model.XSListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** doTask and doGame from a page of the web container open the task and game walls with the OAID the app kept at its start. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [TaskWallBridgeTest.Walls::class, TaskWallBridgeTest.GameWall::class],
    instrumentedPackages = ["com.tencent.mm.opensdk", "cc.branelin.chat.client.db", "com.lingku.xuanshang", "com.fc.tjcpl"],
)
class TaskWallBridgeTest {
    @Test
    fun doTaskAndDoGameOpenTheirWallsWithTheOaid() {
        val app = RuntimeEnvironment.getApplication()
        // The intent carries WEB_URL, so the activity starts on a page of the web container.
        val web = Robolectric.buildActivity(CommWebActivity::class.java,
            Intent(app, CommWebActivity::class.java).putExtra(CommWebActivity.WEB_URL, "https://web.example/#/tasks")).setup().get()
        // AppRequester comes from the application scope, so the instance that keeps the OAID is
        // the one the handlers read.
        ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java).initSDK(web)
        // The expected OAID is read after setup, the same value the walls must receive.
        val oaid = ATDeviceUtils.getOaid()
        val page = BridgePage(web)

        assertEquals(1, page.call("doTask", "")!!.getInt("code"))
        assertEquals(1, page.call("doGame", """{"router":"game-3"}""")!!.getInt("code"))
        // The task wall opens first and the game wall second, and the game wall gets the router
        // value as its task id.
        assertEquals(listOf("task $oaid", "game game-3 $oaid"), opened)
    }

    /** The walls as the SDKs show them: the OAID they got is kept and the user closes them. */
    @Implements(XSSDK::class)
    class Walls {
        companion object {
            @JvmStatic @Implementation
            fun show(activity: Activity, oaid: String?, listener: XSListener) { opened += "task $oaid"; listener.onClose() }
        }
    }

    @Implements(TJSDK::class)
    class GameWall {
        companion object {
            @JvmStatic @Implementation
            fun showDetail(activity: Activity, taskId: String, oaid: String?, listener: TJListener) {
                opened += "game $taskId $oaid"; listener.onClose()
            }
        }
    }

    companion object {
        /**
         * The shadows have no instance to write to, so they record into this static list. It is
         * not cleared between tests.
         */
        val opened = mutableListOf<String>()
    }
}
