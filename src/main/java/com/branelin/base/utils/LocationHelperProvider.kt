/*
 * Holds one shared LocationHelperV2, created lazily with double-checked locking around the
 * application context.
 */
package com.branelin.base.utils

import android.content.Context

object LocationHelperProvider {

    @Volatile
    private var instance: LocationHelperV2? = null

    fun get(context: Context): LocationHelperV2 {
        return instance ?: synchronized(this) {
            instance ?: LocationHelperV2(context.applicationContext).also {
                instance = it
            }
        }
    }

    /**
     * After destroy, the next get builds a fresh helper with a new worker thread.
     */
    fun destroy() {
        instance?.destroy()
        instance = null
    }
}
