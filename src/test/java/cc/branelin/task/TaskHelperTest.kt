package cc.branelin.task

import android.os.Looper
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.comm.KVHelper
import com.kunminx.architecture.ui.page.DataBindingConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The task wall (doTask, XuanShang) and the game wall (doGame, TJ) opened for a web page with the stored OAID (job 59). The
 * walls' stand-ins keep no record of the OAID they were given, so only the walls' close reaching the page is checked.
 */
@RunWith(RobolectricTestRunner::class)
class TaskHelperTest {

    @Test
    fun bothWallsOpenAndTellThePageWhenTheyClose() {
        KVHelper.init(RuntimeEnvironment.getApplication())
        AppKVBaseConfig.setAdOaid("oaid-7")
        val page = Robolectric.buildActivity(WebHost::class.java).get()
        val events = mutableListOf<String>()
        val callback = object : TaskHelper.PageCallback {
            override fun onClose() { events += "closed" }
            override fun onError(error: String) { events += error }
        }
        TaskHelper.doTask(page, null, callback)
        TaskHelper.doGame(page, "game-3", callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("closed", "closed"), events)
    }
}

/**
 * Stands in for CommWebActivity (not in this build yet), the data binding page whose web pages call doTask and doGame. It
 * is not started: the app's data binding mapper is not in the build yet.
 */
class WebHost : BaseActivity() {
    override fun initViewModel() = Unit

    override fun getDataBindingConfig(): DataBindingConfig = throw UnsupportedOperationException("not started")
}
