/*
 * Asks E2ESessionBootstrap for a session using the application context and, if one comes back,
 * saves it through E2ESessionSaver.
 */
package com.branelin.idphotos.page

import android.content.Context
import com.branelin.idphotos.testinfra.E2ESessionBootstrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class E2ESessionBootstrapper(
    private val context: Context,
    private val requester: AppRequester
) {
    suspend operator fun invoke() {
        val session = E2ESessionBootstrap.consume(context.applicationContext, false, "https://api.service.example/")
            ?: return
        // Saving and initIM run on the main dispatcher, whatever thread invoke was called from.
        withContext(Dispatchers.Main) {
            E2ESessionSaver(session, requester).invoke()
        }
    }
}
