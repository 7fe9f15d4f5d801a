package com.branelin.idphotos

import com.branelin.testutil.TestServer

/** Robolectric's test twin of App: the server stand-in runs and the app's hosts point at it before the app starts. */
class TestApp : App() {
    override fun onCreate() {
        TestServer.server
        super.onCreate()
    }
}
