/*
 * Calls KVHelper.init several times over the same application. It checks that string, long and
 * byte values are still readable after a re-init, and that init with a second argument opens a
 * separate set of keys. The test ends with a plain init, so code that runs later in the same
 * process reads the default keys again.
 */
package com.branelin.comm

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's key-value store over MMKV: values outlive a re-open, and qa keeps its own keys. */
@RunWith(RobolectricTestRunner::class)
class KVHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun valuesSurviveReopeningAndQaDoesNotSeeProductionKeys() {
        KVHelper.init(app)
        KVHelper.putString("user_token", "prod-token")
        KVHelper.putLong("gps_failed_at", 42L)
        KVHelper.putBytes("key", byteArrayOf(1, 2, 3))

        // A second plain init must reopen the values written above.
        KVHelper.init(app)
        assertEquals("prod-token", KVHelper.getString("user_token", ""))
        assertEquals(42L, KVHelper.getLong("gps_failed_at", 0L))
        assertArrayEquals(byteArrayOf(1, 2, 3), KVHelper.getBytes("key"))

        KVHelper.init(app, "QA")
        assertFalse(KVHelper.contains("user_token"))
        KVHelper.putString("user_token", "qa-token")

        KVHelper.init(app)
        assertEquals("prod-token", KVHelper.getString("user_token", ""))
        // "QA" was used to write and "qa" is used to read here, so the second argument matches
        // regardless of case.
        KVHelper.init(app, "qa")
        assertEquals("qa-token", KVHelper.getString("user_token", ""))
        KVHelper.init(app)
    }
}
