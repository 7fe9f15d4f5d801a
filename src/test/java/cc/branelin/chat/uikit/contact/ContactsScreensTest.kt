/*
 * Drives the contact, friend, group, forwarding and coupon screens under Robolectric. Each test
 * signs the other users in directly on the test server. It then signs one user in with the engine
 * running and its data loaded, builds activities, taps views found by their text, and waits with
 * until for the server's records to change. The helpers work as a chain: click and row find a
 * shown view by its text and climb to its clickable ancestor or list item, next builds the
 * activity the previous one started, confirm answers the latest dialog, and pump advances the main
 * looper between steps.
 */
package cc.branelin.chat.uikit.contact

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import appserver.Campaign
import appserver.Coupon
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity
import cc.branelin.chat.uikit.comm.group.GroupMemberListAdapter
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem
import cc.branelin.chat.uikit.comm.group.GroupMemberOptType
import cc.branelin.chat.uikit.comm.group.GroupWebhookActivity
import cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity
import cc.branelin.chat.uikit.comm.group.members.GroupMembersSelectActivity
import cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity
import cc.branelin.chat.uikit.comm.search.SearchFragment
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.newfriend.NewFriendFragment
import cc.branelin.chat.uikit.contact.select.SelectContactActivity
import cc.branelin.chat.uikit.contact.select.SelectContactOptType
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import cc.branelin.chat.uikit.zxing.QRCodeRequester
import cc.branelin.chat.uikit.zxing.QRCodeResultParser
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.view.CommSwitchItemView
import com.branelin.idphotos.page.AppRequester
import com.branelin.testutil.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import kotlinx.coroutines.runBlocking

/**
 * Contacts, friends and groups through the screens, one signed-in user at a time;
 * the other side acts through the server stand-in. DBHelper is instrumented so that its System.loadLibrary is skipped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["cc.branelin.chat.client.db.DBHelper"])
class ContactsScreensTest {
    private val server = TestServer.server
    private val im = server.im

    @After
    fun tearDown() {
        // The engine is reset and the database closed after each test, so the next test starts
        // with no signed-in owner.
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    /**
     * Polls every 20 ms through the shared until helper.
     */
    private fun until(done: () -> Boolean) = com.branelin.testutil.until(Duration.ofMillis(20), done = done)

    /** Signs [name] in with a bound phone and starts the IM engine for it, as the app does after a login. */
    private fun signIn(name: String): Long {
        val id = TestServer.signIn(name).userId
        server.accounts.users.first { it.id == id }.mobile = "139${id.toString().padStart(8, '0')}"
        // Resetting first lets a test switch users: the engine left running for the previous user
        // stops before initIM starts it for this one, as in the second signIn of the accept test.
        ChatClientManager.doReset()
        AppRequester().initIM()
        // Both the client's owner and the server's online list must show the user before data is
        // loaded.
        until { ChatClientManager.owner?.userId == id && im.online(id) }
        // Blocks until loadData returns, before any page is opened.
        runBlocking { ChatClientManager.loadData(null) }
        return id
    }

    /**
     * The user's inviter code. The search page looks users up by it, and the new-friend page uses
     * it in its accept descriptions.
     */
    private fun code(id: Long) = server.accounts.users.first { it.id == id }.inviterCode.toString()

    /**
     * Hosts the one fragment in CommFragmentContainerActivity, chosen by class name, and setup
     * carries the activity through to resumed.
     */
    private fun page(fragment: Class<out BaseFragment>): Activity = Robolectric.buildActivity(CommFragmentContainerActivity::class.java,
        Intent().putExtra(CommFragmentContainerActivity.FRAGMENT_CLASS, fragment.name)).setup().get()

    /**
     * Takes the intent that the given activity started last from its shadow's queue and builds and
     * sets up that activity. Each intent can be taken only once.
     */
    private inline fun <reified A : Activity> next(from: Activity): A =
        Robolectric.buildActivity(A::class.java, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * findViewsWithText matches text containing the given string. Passing
     * FIND_VIEWS_WITH_CONTENT_DESCRIPTION searches content descriptions instead.
     */
    private fun views(a: Activity, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT): List<View> =
        ArrayList<View>().also { a.window.decorView.findViewsWithText(it, text, flag) }

    private fun click(a: Activity, text: String) {
        // Pumps first so that pending posts and layout have run before the search for a shown
        // match.
        pump()
        until { views(a, text).any { it.isShown } }
        val shown = views(a, text).filter { it.isShown }
        // A clickable match is preferred. Otherwise the loop climbs parents until one is
        // clickable, because the view holding the label may not take clicks itself.
        var v = shown.firstOrNull { it.isClickable } ?: shown.first()
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        pump()
    }

    /**
     * Advances the main looper's clock by 200 ms, running posted work and any delays due within
     * it.
     */
    private fun pump() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** Taps the list row that shows [text]. */
    private fun row(a: Activity, text: String) {
        until { views(a, text).any { it.isShown } }
        var v: View = views(a, text).first { it.isShown }
        // Climbs to the direct child of the RecyclerView, which is the item view whose click
        // selects the row.
        while ((v.parent as View) !is RecyclerView) v = v.parent as View
        v.performClick()
        repeat(10) { Thread.sleep(20); pump() } // lets a list's background diff land before the next tap
    }

    /** Answers the open dialog with its positive button, after typing [input] into its field if given. */
    private fun confirm(input: String? = null) {
        // Only the newest dialog is answered, so call this straight after the tap that opens it.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The input goes into the first EditText found depth-first in the dialog's window.
        input?.let { find<EditText>(dialog.window!!.decorView)!!.setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump()
    }

    /**
     * Finds the switch row through the parent of its shown title and sets it checked. It only ever
     * turns a switch on.
     */
    private fun switch(a: Activity, title: String) = (views(a, title).first { it.isShown }.parent as CommSwitchItemView).apply { isChecked = true }

    /**
     * The server's friend record from a to b, or null when none exists.
     */
    private fun friend(a: Long, b: Long) = im.friends.firstOrNull { it.userId == a && it.friendId == b }

    private fun groups() = runBlocking { ChatClientManager.getAllGroups() }

    /**
     * Waits for the engine to hold a group and then requires that there be exactly one.
     */
    private fun group() = run { until { groups().isNotEmpty() }; groups().single() }

    /** Taps the member grid's add or remove tile once the owner's grid is complete. */
    private fun memberOpt(detail: Activity, type: GroupMemberOptType) {
        val grid = list(detail)
        // The tile's index is read again on every poll, because the adapter's items can change
        // while members load.
        val at = { (grid.adapter as GroupMemberListAdapter).items.indexOfFirst { it is GroupMemberListItem.UiGroupMemberOpt && it.type == type } }
        // The tile must exist and also have a bound view holder, meaning it is laid out, before it
        // can be clicked.
        until { at() >= 0 && grid.findViewHolderForAdapterPosition(at()) != null }
        grid.findViewHolderForAdapterPosition(at())!!.itemView.performClick()
        pump()
    }

    private inline fun <reified V : View> find(v: View): V? = find(v, V::class.java)

    /**
     * Depth-first search that checks the root itself first and then the children in order,
     * returning the first view of the type.
     */
    private fun <V : View> find(v: View, type: Class<V>): V? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    /**
     * The first RecyclerView found depth-first in the window.
     */
    private fun list(a: Activity): RecyclerView = find(a.window.decorView)!!

    /** Saves [text] on the update page of the group detail row [title]. */
    private fun edit(detail: Activity, title: String, text: String) {
        click(detail, title)
        // Tapping the row starts UpdateGroupInfoActivity, and the first EditText on that page
        // receives the new text.
        val page = next<UpdateGroupInfoActivity>(detail)
        find<EditText>(page.window.decorView)!!.setText(text)
        click(page, "保存")
    }

    @Test
    fun searchingAUserByCodeOpensDetailsAndSendsAFriendRequest() {
        val b = TestServer.signIn("contact-b1").userId
        val a = signIn("contact-a1")
        val search = page(SearchFragment::class.java)
        // Submits the other user's code as the query; exactly one result row is expected.
        find<SearchView>(search.window.decorView)!!.setQuery(code(b), true)
        until { list(search).adapter!!.itemCount == 1 }
        row(search, "contact-b1")

        val details = next<UserDetailsActivity>(search)
        until { views(details, "添加到通讯录").any { it.isShown } }
        click(details, "添加到通讯录")
        val add = next<AddFriendActivity>(details)
        click(add, "发送申请")
        until { server.contacts.applies.any { it.from == a && it.to == b } }
        // The reason field was left as it was, and the server must store it as 我是 followed by the
        // sender's name.
        assertEquals("我是contact-a1", server.contacts.applies.single { it.from == a }.reason)
    }

    @Test
    fun theOtherUserAcceptsInTheNewFriendListAndBothContactListsShowTheFriend() {
        val a = TestServer.signIn("contact-a3").userId
        val b = signIn("contact-b3")
        // a applies to b on the server, and b's new-friend page must show an accept control whose
        // description includes a's code.
        server.contacts.apply(a, b, "我是contact-a3")
        val newFriends = page(NewFriendFragment::class.java)
        until { views(newFriends, "接受好友申请:${code(a)}", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).any { it.isShown } }
        views(newFriends, "接受好友申请:${code(a)}", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).first().performClick()
        // Accepting creates the friend record in both directions.
        until { friend(a, b) != null && friend(b, a) != null }
        val contactsOfB = page(ChatContactsFragment::class.java)
        until { views(contactsOfB, "contact-a3").any { it.isShown } }

        // Signing a in again switches the engine to a, whose contact list must show b as well.
        signIn("contact-a3")
        val contactsOfA = page(ChatContactsFragment::class.java)
        until { views(contactsOfA, "contact-b3").any { it.isShown } }
    }

    @Test
    fun aFriendIsRemarkedPinnedMutedAndDeletedFromTheDetails() {
        val b = TestServer.signIn("contact-b4").userId
        val a = TestServer.signIn("contact-a4").userId
        im.makeFriends(a, b)
        signIn("contact-a4")
        val contacts = page(ChatContactsFragment::class.java)
        row(contacts, "contact-b4")
        val details = next<UserDetailsActivity>(contacts)
        // Tapping the name opens a dialog with a field, and confirm types the remark into it.
        click(details, "contact-b4")
        confirm("老同学")
        until { server.contacts.remarks[a to b] == "老同学" }
        switch(details, "置顶聊天")
        // Turning each switch on sets the matching server flag to 1.
        until { friend(a, b)!!.isTop == 1 }
        switch(details, "消息免打扰")
        until { friend(a, b)!!.isNotDisturb == 1 }
        click(details, "删除好友")
        confirm()
        // Deleting removes the friend record in both directions.
        until { friend(a, b) == null && friend(b, a) == null }
    }

    @Test
    fun aGroupIsCreatedFromSelectedContactsEditedGrownShrunkAndDissolved() {
        val b = TestServer.signIn("member-b5").userId
        val c = TestServer.signIn("member-c5").userId
        val d = TestServer.signIn("member-d5").userId
        val a = TestServer.signIn("owner-a5").userId
        listOf(b, c, d).forEach { im.makeFriends(a, it) }
        signIn("owner-a5")
        val select = Robolectric.buildActivity(SelectContactActivity::class.java, Intent()
            .putExtra(SelectContactActivity.TITLE, "发起群聊").putExtra(SelectContactActivity.TYPE, SelectContactOptType.CREAT_GROUP.code)).setup().get()
        // Waiting for member-d5 to be shown means the contact list is filled before any rows are
        // tapped.
        until { views(select, "member-d5").any { it.isShown } }
        pump()
        row(select, "member-b5")
        row(select, "member-c5")
        click(select, "完成")
        until { im.groups.any { it.ownerId == a } }
        val g = im.groups.single { it.ownerId == a }
        // The owner is a member along with the two chosen contacts, and d is not one.
        assertEquals(setOf(a, b, c), g.members.keys)

        // group() reads the group from the engine's store, which must hold exactly one group by
        // now.
        val detail = Robolectric.buildActivity(GroupDetailActivity::class.java, GroupDetailActivity.newIntent(select, group())).setup().get()
        edit(detail, "群聊名称", "周末爬山")
        until { g.name == "周末爬山" }
        edit(detail, "群公告", "周六八点集合")
        until { g.notice == "周六八点集合" }
        edit(detail, "群备注", "爬山群")
        edit(detail, "我在本群的昵称", "领队")
        // The group remark and the owner's nickname are both kept on a's member record, so one
        // wait checks both edits.
        until { g.members[a]!!.remarkGroupName == "爬山群" && g.members[a]!!.remarkNickName == "领队" }
        click(detail, "群机器人")
        val hooks = next<GroupWebhookActivity>(detail)
        click(hooks, "新建机器人")
        confirm("打卡提醒")
        until { views(hooks, "打卡提醒").any { it.isShown } }
        // Exactly one webhook has that name, and it belongs to this group.
        assertEquals(listOf(g.id), server.contacts.webhooks.filter { it.name == "打卡提醒" }.map { it.groupId })

        memberOpt(detail, GroupMemberOptType.ADD)
        // The add tile starts the contact picker for a result. The test runs the picker itself and
        // passes its result back to the detail page.
        val started = shadowOf(detail).nextStartedActivityForResult
        val invite = Robolectric.buildActivity(SelectContactActivity::class.java, started.intent).setup().get()
        row(invite, "member-d5")
        click(invite, "完成")
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(invite).resultIntent)
        // Four member tiles are expected: a, b, c and the newly added d.
        until { (list(detail).adapter as GroupMemberListAdapter).items.count { it is GroupMemberListItem.UiGroupMemberBriefBean } == 4 }
        assertTrue(g.members.containsKey(d))

        memberOpt(detail, GroupMemberOptType.REMOVE)
        val kick = next<GroupMembersSelectActivity>(detail)
        row(kick, "member-c5")
        click(kick, "踢出")
        // A kicked member stays in the map, flagged as quit rather than removed.
        until { g.members[c]!!.quit }

        click(detail, "退出")
        confirm()
        // When the owner leaves, the server dissolves the group and the detail page finishes.
        until { g.dissolved && detail.isFinishing }
    }

    @Test
    fun aUserJoinsAGroupByItsInviteCodeAndQuitsIt() {
        val owner = TestServer.signIn("owner-6").userId
        val g = im.createGroup(owner, "读书会", listOf(TestServer.signIn("member-6").userId))
        val me = signIn("joiner-6")
        val contacts = page(ChatContactsFragment::class.java)
        // The scanned text is the platform base URL plus the group's invite code, and
        // loadQrCodeResult routes it to the join page.
        val scanned = "${QRCodeResultParser.platformBaseUrl(AppConfigHelper.webHostUrl)}/ladle-share?t=3&id=${server.contacts.inviteCode(g)}"
        QRCodeRequester().loadQrCodeResult(contacts, scanned)
        until { shadowOf(contacts).peekNextStartedActivity() != null }
        val join = next<GroupJoinActivity>(contacts)
        pump()
        join.findViewById<View>(cc.branelin.chat.uikit.R.id.group_join_submit).performClick()
        // The check equals false only once a member record exists, so a null result keeps the wait
        // going.
        until { g.members[me]?.quit == false }

        val detail = Robolectric.buildActivity(GroupDetailActivity::class.java, GroupDetailActivity.newIntent(join, group())).setup().get()
        click(detail, "退出")
        confirm()
        until { g.members[me]!!.quit && detail.isFinishing }
    }

    @Test
    fun aCouponIsGiftedToAFriend() {
        val b = TestServer.signIn("friend-b7").userId
        val a = TestServer.signIn("giver-a7").userId
        im.makeFriends(a, b)
        // A coupon already received by a; gifting it must move its userId to b.
        server.wallet.coupons += Coupon("GIFT7", a, Campaign(7, "满100减10", 10f, false), received = true)
        signIn("giver-a7")
        val coupon = """{"couponId":"GIFT7","couponImageUrl":"","couponContent":"满100减10","detailUrl":""}"""
        val transpond = Robolectric.buildActivity(MessageTranspondActivity::class.java,
            MessageTranspondActivity.newIntent(RuntimeEnvironment.getApplication(), TranspondContent(MessageContentType.COUPON.code, coupon), 1)).setup().get()
        row(transpond, "friend-b7")
        click(transpond, "发送")
        // The gift counts only once the server's coupon record names b as its owner.
        until { server.wallet.coupons.single { it.code == "GIFT7" }.userId == b }
    }

    @Test
    fun aMessageIsForwardedToARecentGroupChat() {
        val owner = TestServer.signIn("owner-7g").userId
        val g = im.createGroup(owner, "读书会", listOf(TestServer.signIn("member-7g").userId))
        val me = signIn("member-7g")
        im.storeGroup(g.id, owner, MessageContentType.TEXT.code, """{"content":"今晚读书"}""")
        // Waits until the engine has a conversation for the group, so the forward screen can list
        // it.
        until { runBlocking { ChatClientManager.loadConversations() }.any { it.group?.groupId == g.id } }
        val transpond = Robolectric.buildActivity(MessageTranspondActivity::class.java, MessageTranspondActivity.newIntent(
            RuntimeEnvironment.getApplication(), TranspondContent(MessageContentType.TEXT.code, """{"content":"好书推荐"}"""))).setup().get()
        row(transpond, "读书会")
        click(transpond, "发送")
        until { im.groupMessages.any { it.groupId == g.id && it.sendId == me && "好书推荐" in it.content } }
    }

    @Test
    fun theForwardScreenOutlivesBeingRecreatedOnEachList() {
        val b = TestServer.signIn("friend-b8").userId
        val a = TestServer.signIn("forwarder-a8").userId
        im.makeFriends(a, b)
        signIn("forwarder-a8")
        val screen = Robolectric.buildActivity(MessageTranspondActivity::class.java, MessageTranspondActivity.newIntent(
            RuntimeEnvironment.getApplication(), TranspondContent(MessageContentType.TEXT.code, """{"content":"转给你"}"""))).setup()
        // Each recreate rebuilds the screen. The contacts tab is then chosen again, and the friend
        // is picked and sent on the last instance.
        screen.recreate()
        row(screen.get(), "联系人")
        screen.recreate()
        row(screen.get(), "联系人")
        row(screen.get(), "friend-b8")
        click(screen.get(), "发送")
        until { im.privateMessages.any { it.sendId == a && it.recvId == b && "转给你" in it.content } }
    }

    @Test
    fun searchingWithAnEmptyCodeDoesNothing() {
        signIn("contact-a2")
        val search = page(SearchFragment::class.java)
        // An empty query is submitted and the search label is tapped. The list must stay empty and
        // the 没有找到该用户 text must stay hidden.
        find<SearchView>(search.window.decorView)!!.setQuery("", true)
        click(search, "搜索")
        // Idles for 500 ms so that any work the empty search posts has time to run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, list(search).adapter!!.itemCount)
        assertTrue(views(search, "没有找到该用户").none { it.isShown })
    }
}
