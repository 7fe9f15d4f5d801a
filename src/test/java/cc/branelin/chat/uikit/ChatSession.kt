package cc.branelin.chat.uikit

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.IMDataBase
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.dataload.DataLoadRequester
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import org.junit.Assert.assertEquals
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
