/*
 * Shows ButlerSettingsDialog over a bare FragmentActivity for a signed-in user who has a mobile
 * number and one knowledge space on the server. The test then toggles the switch and the space's
 * checkbox. Each change shows on the server as the settings version rising by one, to 2 after the
 * switch and 3 after the checkbox. The final saved settings hold the assistant on and that one
 * space.
 */
package com.branelin.idphotos.page.butler

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** AI butler settings: the sheet saves the switch and the knowledge spaces picked, each as a new version. */
@RunWith(RobolectricTestRunner::class)
class ButlerSettingsDialogTest {
    /**
     * Returns every view in the tree, the root first, then each child's subtree depth-first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList().orEmpty())

    private inline fun <reified T : View> View.views(): List<T> = all().filterIsInstance<T>()

    @Test
    fun turningTheButlerOnAndPickingASpaceIsSaved() {
        val server = TestServer.server
        val me = TestServer.signIn("butler-owner")
        // Gives the user a mobile number built from the user id before the sheet opens.
        server.accounts.users.first { it.id == me.userId }.mobile = "135${me.userId}"
        val space = server.butler.addSpace(me.userId, "证件照规范")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ButlerSettingsDialog().apply { show(activity.supportFragmentManager, "butler") }
        // Reads the dialog's decor view again on each call. Until the window exists it returns an
        // unattached View, so the searches find nothing instead of failing.
        val sheet = { dialog.dialog?.window?.decorView ?: View(activity) }
        // Waits for exactly one enabled checkbox, which shows that the space list has loaded.
        awaitMain { sheet().views<CheckBox>().singleOrNull()?.isEnabled == true }

        sheet().views<SwitchCompat>().single().performClick()
        // Waits for both the saved version 2 and the checkbox being enabled again, before clicking
        // it.
        awaitMain { server.butler.settings[me.userId]?.version == 2 && sheet().views<CheckBox>().single().isEnabled }
        sheet().views<CheckBox>().single().performClick()
        awaitMain { server.butler.settings[me.userId]?.version == 3 }
        val saved = server.butler.settings.getValue(me.userId)
        assertEquals(true to listOf(space), saved.assistantEnabled to saved.spaceIds)
    }
}
