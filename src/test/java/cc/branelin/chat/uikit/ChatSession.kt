package cc.branelin.chat.uikit

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.IMDataBase
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.converations.ConversationListFragment
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.dataload.DataLoadRequester
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Signs [openId] in with a bound phone and starts its IM session the way the app does after a login (AppRequester.initIM, then the first
 * data load). SQLCipher's native library cannot load here, so the user's database is an in-memory one put in DBHelper's place.
 */
fun startChat(openId: String): UserInfo {
    val user = TestServer.signIn(openId)
    user.mobile = "139${user.userId.toString().padStart(8, '0')}"
    TestServer.server.accounts.users.first { it.id == user.userId }.mobile = user.mobile
    UserHelper.setUserInfo(user)
    val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), IMDataBase::class.java)
        .addCallback(object : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) = db.execSQL("PRAGMA foreign_keys = ON")
        }).build()
    listOf("mUserId" to user.userId, "currentDbInstance" to db).forEach { (name, value) ->
        DBHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.set(DBHelper, value)
    }
    AppRequester().initIM()
    awaitMain { ChatClientManager.owner?.userId == user.userId }
    val load = DataLoadRequester()
    load.loadData()
    awaitMain { load.loadDataResult.value?.resultType == DataResultType.SUCCESS }
    assertEquals(DataResultType.SUCCESS, load.loadDataResult.value?.resultType)
    return user
}

/** The messages tab (MainActivity's first page), hosted alone: the home's contacts tab has no layouts in this branch yet. */
fun openConversationList(): RecyclerView {
    val intent = Intent(RuntimeEnvironment.getApplication(), CommFragmentContainerActivity::class.java)
        .putExtra(CommFragmentContainerActivity.FRAGMENT_CLASS, ConversationListFragment::class.java.name)
    return Robolectric.buildActivity(CommFragmentContainerActivity::class.java, intent).setup().get().findViewById(R.id.rv)
}

/** The private chat with a friend, opened as the contacts and user pages open it. */
fun openChat(friendId: Long): ConversationActivity {
    val friend = runBlocking { ChatClientManager.getFriend(friendId) }!!
    val intent = ConversationActivity.newIntent(RuntimeEnvironment.getApplication(), friend)
    return Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()
}

/** Views of [activity] whose text (or description) contains [text]. */
fun viewsWithText(activity: Activity, text: String): List<View> =
    ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
