package com.branelin.idphotos

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.branelin.testutil.TestServer
import org.robolectric.Robolectric

/**
 * Robolectric's test twin of App: the server stand-in runs and the app's hosts point at it, and the manifest's
 * providers start before the app as the platform starts them (Robolectric leaves that to the test).
 */
class TestApp : App() {
    override fun onCreate() {
        TestServer.server
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
