// Stands in for the app's servers: the device tokens push messages are sent to (IM push/setToken).
package appserver

class Push(server: AppServer) {
    /** The latest (channel, deviceToken) each user registered. */
    val tokens = mutableMapOf<Long, Pair<String, String>>()

    init {
        server.route(Host.IM, "POST", "push/setToken") { c ->
            val me = c.user()
            val token = c.str("deviceToken")?.ifBlank { null } ?: fail("deviceToken?")
            tokens[me.id] = (c.str("channel") ?: fail("channel?")) to token
            token
        }
    }
}
