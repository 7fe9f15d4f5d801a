package com.branelin.base.view

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The input box with a clear button and a character counter. */
@RunWith(RobolectricTestRunner::class)
class CustomEditTextTest {
    @Test
    fun aFieldOfSeveralLinesKeepsThatHeight() {
        val field = CustomEditText(RuntimeEnvironment.getApplication())
        field.setVisibleLines(3)
        assertEquals(3 to 3, field.getEditText().minLines to field.getEditText().maxLines)
    }
}
