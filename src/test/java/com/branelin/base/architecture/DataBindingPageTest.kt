/*
 * Tests data-bound pages through the generated mapper. The first test opens BindPhoneActivity for
 * a signed-in user, sets a number on its BindPhoneRequester and presses bind with no code. It
 * expects the error hint to show and the server to still have no mobile for that user. The second
 * test inflates a layout directly and checks that binding refuses a view whose tag names another
 * layout, and that DataBindingUtil returns null for a layout that is not data-bound.
 */
package com.branelin.base.architecture

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentDataloadDatabindingBinding
import com.branelin.idphotos.page.bindphone.BindPhoneActivity
import com.branelin.idphotos.page.bindphone.BindPhoneRequester
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pages built on data binding: the app's mapper inflates them, States reach the views, clicks reach the ClickProxy. */
@RunWith(RobolectricTestRunner::class)
class DataBindingPageTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aStateSetByTheClickProxyShowsInTheBoundView() {
        val user = TestServer.signIn("binding-page")
        val intent = Intent(app, BindPhoneActivity::class.java)
        val activity = Robolectric.buildActivity(BindPhoneActivity::class.java, intent).setup().get()
        // ViewModelProvider gives back the activity's own instance of this class, so the number is
        // set on the requester the page uses.
        ViewModelProvider(activity)[BindPhoneRequester::class.java].setBindPhoneNumber("13900000009")
        // The bind button may appear only after inflation completes, so the test waits for it.
        awaitMain { activity.findViewById<View?>(R.id.btn_bind) != null }

        // The bind button's click goes through the generated listener to ClickProxy.toBind, which sets the
        // error State for an empty code; the bound hint shows it.
        activity.findViewById<View>(R.id.btn_bind).performClick()
        // Idling lets the State change reach the bound views before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入验证码", activity.findViewById<TextView>(R.id.tv_error_hint).text.toString())
        // With an empty code, nothing is bound on the server.
        assertNull(TestServer.server.accounts.users.single { it.id == user.userId }.mobile)
    }

    @Test
    fun theMapperRefusesAViewWithAnotherTagAndKnowsNoPlainLayout() {
        // The activity is built but never set up; only its layout inflater is used.
        val inflater = Robolectric.buildActivity(BindPhoneActivity::class.java).get().layoutInflater
        val view = inflater.inflate(R.layout.fragment_dataload_databinding, null)
        // The tag is replaced with another layout's tag, which the generated bind must reject.
        view.tag = "layout/fragment_login_databinding_0"
        assertThrows(IllegalArgumentException::class.java) { FragmentDataloadDatabindingBinding.bind(view) }
        // custom_confirm_dialog from the base module is a plain layout, so the mapper knows no
        // binding for it.
        assertNull(DataBindingUtil.inflate<ViewDataBinding>(inflater, com.branelin.base.R.layout.custom_confirm_dialog, null, false))
    }
}
